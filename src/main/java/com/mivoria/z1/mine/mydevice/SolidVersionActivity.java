/*
 * Shows a device's current and available firmware versions and runs two upgrade paths. On creation
 * it reads the device id and versions from the launching intent, asks the server for a newer
 * firmware and, when one applies, downloads the file to external storage. A local upgrade streams
 * that file to the device's LAN address with YModem through NettyHandlerUtilTry and reports each
 * stage to the server. A remote upgrade asks the server to start a task and then polls it every
 * two seconds. Network callbacks post numbered messages to mHandler, and callBackUiThread acts on
 * those codes, so the codes are the contract between the request code and the screen.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SolidUpEvent;
import com.mivoria.z1.database.entity.Z1DetailEntity;
import com.mivoria.z1.database.entity.entity5.UpgradeEntity;
import com.mivoria.z1.database.entity.entitya2.SolidEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.VersionDecalreActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.util.UpdateAppUtils;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.model.Module;
import com.mivoria.z1.tcpudp.utils.Utils;
import com.mivoria.z1.tcpudp.ymodem.YModem;
import com.mivoria.z1.tcpudp.ymodem.YModemListener;
import com.mivoria.z1.utils.NettyHandlerUtilTry;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * Button labels double as state. Case 307 decides whether an upgrade may start by comparing the
 * toUpadate and serviceUpadate text with exact strings, so each label must stay identical wherever
 * it is set and checked. Note that the single ellipsis character on the buttons differs from the
 * three dots in otaDeclareTv.
 */
public class SolidVersionActivity extends BaseActivity {
    private TitleView mTitleView;
    private RelativeLayout versionDecalreRl;
    private RelativeLayout versionUpdateRl;

    private TextView nowVersion;
    private TextView newVersionName;
    private TextView toUpadate;
    private TextView serviceUpadate;
    private TextView otaDeclareTv;
    private RelativeLayout newVersion;
    /**
     * True only while a local YModem transfer runs: case 307 sets it, and the transfer's success
     * and failure paths clear it. Back navigation and the connectivity receiver read it. A remote
     * upgrade never sets it.
     */
    private boolean isUpadate = false;
    private ProgressBar mProgressBar;
    private TextView progressTv;
    private LinearLayout progressLl;
    /**
     * Null until startTransmission first runs.
     */
    private YModem ymodem;
    /**
     * Server version data stored by setViewDate. Its versionName becomes the displayed current
     * version after a successful upgrade.
     */
    private SolidEntity.ObjBean mViewDate;
    /**
     * Assigned from the GET_NEWOTA_VER_SUCCESS message before setViewDate runs. setViewDate and
     * startTransmission both read it again for the download URL, version name and md5.
     */
    private SolidEntity mSolidEntity;
    private BroadcastReceiver mWifiChangedReceiver;
    private LoadingDialog mLoadingDialog;
    /**
     * Device LAN address. It stays empty when neither preferences nor the saved module list know
     * ziId, which case 307 reports as the device not being found on this network.
     */
    private String deviceIp = "";
    private String mSDCardPath;
    private List<Module> mModules;
    private String fileName;
    private String fileMD5;
    /**
     * Set by downloadFile's callback and false at start, so a local upgrade is refused until a
     * download has finished with status 200.
     */
    private boolean isHaveFile=false;
    private String subVersion= "";
    private String ziId;
    /**
     * Remote task id taken from the upgrade response and sent with every status poll.
     */
    private String taskId = "";
    private File dest;
    private String filePath;

    /**
     * Each call creates and shows a new dialog and overwrites the reference, so the message
     * handlers can only dismiss the latest one.
     */
    private void initLoadDialog(){
        mLoadingDialog =new LoadingDialog(this);
        mLoadingDialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solid_version);
        // Modules must be loaded before initView, because its getDeviceIp call scans this list.
        mModules = loadDevices();
        initView();
        // Checks the server for newer firmware on every creation. The version row click repeats
        // this only when isNewOtaFlag is "1".
        getNewOtaVer();

    }



    @Override
    public void  onResume(){
        super.onResume();

    }
    private void initView(){
        // ziId, subVersion, nowVersion and deviceVersion must all be present in the extras, since
        // calling toString on a missing one throws.
        ziId = getIntent().getExtras().get("ziId").toString();
        subVersion = getIntent().getExtras().get("subVersion").toString();
        mTitleView = (TitleView)findViewById(R.id.title_solid_version);
        versionDecalreRl = (RelativeLayout)findViewById(R.id.rl_solid_version_declare);
        versionUpdateRl = (RelativeLayout)findViewById(R.id.rl_solid_version_update);
        mTitleView.setHead(R.string.firmware_version);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // During a local transfer, leaving needs confirmation through quickOta, which
                // stops the transfer. Otherwise the screen closes directly.
                if(isUpadate){
                    quickOta();
                }else{
                    finish();
                }
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        progressTv =(TextView)findViewById(R.id.tv_progress);
        mProgressBar =(ProgressBar)findViewById(R.id.progress_ota);
        newVersion =(RelativeLayout)findViewById(R.id.rl_new_version);
        nowVersion =(TextView)findViewById(R.id.tv_now_version);
        newVersionName =(TextView) findViewById(R.id.tv_new_version_name);
        toUpadate =(TextView)findViewById(R.id.tv_to_update);
        serviceUpadate =(TextView)findViewById(R.id.tv_service_update);
        progressLl=(LinearLayout)findViewById(R.id.ll_progress) ;
        otaDeclareTv =(TextView)findViewById(R.id.tv_ota_stage_declare);
        toUpadate.setOnClickListener(this);
        serviceUpadate.setOnClickListener(this);
        // For the value "main", the current version is fetched from the device detail endpoint and
        // filled in by QUERY_DEVICE_DETAIL_SUCCESS. Any other value is shown as it is.
        if(getIntent().getExtras().get("nowVersion").toString().equals("main")){
            queryDeviceDetail();
        }else{
            nowVersion.setText(getIntent().getExtras().get("nowVersion").toString());
        }
        // Runs on each connectivity change. When Wi-Fi is missing or disconnected during a local
        // transfer, it only shows a failure toast; it neither stops the transfer nor clears
        // isUpadate.
        mWifiChangedReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if(wifiNetInfo==null||!wifiNetInfo.isConnected()){
                    if(isUpadate){
                        Toast.makeText(SolidVersionActivity.this,R.string.Upgrade_failed,Toast.LENGTH_SHORT).show();
                    }
                }

            }
        };
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        registerReceiver(mWifiChangedReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        getDeviceIp();
        versionDecalreRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SolidVersionActivity.this, VersionDecalreActivity.class);
                mIntent.putExtra("activity","SolidVersionActivity");
                // deviceVersion is passed through to the declaration screen. standardCode is
                // forwarded only when the extra exists.
                mIntent.putExtra("deviceVersion",getIntent().getExtras().get("deviceVersion").toString());
                mIntent.putExtra("subVersion",subVersion);
                if(getIntent().getExtras().get("standardCode")!=null) {
                    mIntent.putExtra("standardCode", getIntent().getExtras().get("standardCode").toString());
                }
                startActivity(mIntent);
            }
        });
        versionUpdateRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // equals is called on the raw extra, so isNewOtaFlag must be present. Any value
                // other than "1" only shows a no-upgrade toast.
                if(getIntent().getExtras().get("isNewOtaFlag").equals("1")){
                    getNewOtaVer();
                }else{
                    ToastUtil.show(SolidVersionActivity.this,R.string.No_escalation);
                }
            }
        });
    }

    /**
     * Prefers an address stored in preferences under the ziId key. Otherwise it scans the saved
     * modules for a MAC equal to ziId and, since the loop has no break, keeps the last match. Case
     * 307 calls it again before each local upgrade, so a newly saved address is picked up.
     */
    private void getDeviceIp(){
        if(!TextUtils.isEmpty(SharedpreferencesUtil.get(ziId,""))){
            deviceIp = SharedpreferencesUtil.get(ziId,"").toString();
        }else {
            for(int i = 0;i<mModules.size();i++){
                if(mModules.get(i).getMac().equals(ziId)){
                    deviceIp = mModules.get(i).getIp();
                }
            }
        }
        Log.i("netty","SolidVersionActivity onCreate()"+deviceIp+"===");
    }

    /**
     * Shows the loading dialog, then posts deviceVersion, type, ziId and, when non-empty,
     * subVersion. Flag 1 sends the parsed SolidEntity as GET_NEWOTA_VER_SUCCESS. Any other flag,
     * or a failed request, sends 221 with a message. Both handlers dismiss the dialog.
     */
    private void getNewOtaVer() {
        initLoadDialog();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceVersion",getIntent().getExtras().get("deviceVersion").toString());
        params.put("type","1");
        if(!TextUtils.isEmpty(subVersion)) {
            params.put("subVersion", subVersion);
        }
        params.put("ziId",ziId);
        mNetWorkUtil.requestPostByAsynew("zidevice/getNewOtaVer?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getNewOtaVer","SolidVersionActivity onSuccess()"+result);
                // This local shadows the field; the field is assigned only when the handler
                // processes the message.
                final SolidEntity mSolidEntity = JSON.parseObject(result, SolidEntity.class);
                if (1 == mSolidEntity.getFlag()) {
                    Message mMessage = mHandler.obtainMessage(Constans.GET_NEWOTA_VER_SUCCESS);
                    mMessage.obj = mSolidEntity;
                    mHandler.sendMessage(mMessage);
                }else{
                    // Code 221 is a shared toast path used by several requests; it carries the
                    // server's message text.
                    Message mMessage = mHandler.obtainMessage(221);
                    mMessage.obj = mSolidEntity.getMsg();
                    mHandler.sendMessage(mMessage);
                }
            }

            @Override
            public void onFail(String msg) {
                Message mMessage = mHandler.obtainMessage(221);
                mMessage.obj = msg;
                mHandler.sendMessage(mMessage);
            }
        });
    }

    /**
     * 修改设备余升级状态
     */
    private void chageDeviceState(final String status){
        // Reports a status string to the server for this device: "3" from onDataReady, "4" on
        // local success and "5" on local failure paths. A successful reply is only logged, while a
        // failed request reaches the user through the 221 toast.
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId",getIntent().getExtras().get("ziId").toString());
        params.put("status",status);
        params.put("otaType","1");
        if(!TextUtils.isEmpty(subVersion)) {
            params.put("subVersion", subVersion);
        }
        mNetWorkUtil.requestPostByAsynew("zidevice/chageDeviceState?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("chageDeviceState","SolidVersionActivity onSuccess()"+result);
            }

            @Override
            public void onFail(String msg) {
                Message mMessage = mHandler.obtainMessage(221);
                mMessage.obj = msg;
                mHandler.sendMessage(mMessage);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ymodem is null until a local transfer starts. Exceptions from stop or closeCtx are
        // swallowed so that destruction still completes.
        unregisterReceiver(mWifiChangedReceiver);
        try {
            ymodem.stop();
            NettyHandlerUtilTry.closeCtx();
        }catch (Exception ex){}
    }

    @Override
    public void onBackPressed() {
        // Follows the same rule as the title bar back button, so both exits ask for confirmation
        // only during a local transfer.
        if(isUpadate){
            quickOta();
        }else{
            finish();
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Posted by onEventMainThread. The connection-failure text resets the local controls
            // even when no transfer is flagged. Any other text resets them only during a transfer,
            // and that branch also shows the remote button again.
            case 219:
                if (((String)msg.obj).equals("连接失败")) {
                    isUpadate =false;
                    chageDeviceState("5");
                    toUpadate.setAlpha(1.0f);
                    toUpadate.setText(R.string.upgrade );
                    otaDeclareTv.setTextColor(0xFFF5A623);
                    otaDeclareTv.setText(R.string.Upgrade_failed);
                }else{
                    if(isUpadate) {
                        isUpadate = false;
                        chageDeviceState("5");
                        toUpadate.setAlpha(1.0f);
                        toUpadate.setText("重新升级");
                        serviceUpadate.setVisibility(View.VISIBLE);
                        otaDeclareTv.setTextColor(0xFFF5A623);
                        otaDeclareTv.setText(R.string.Upgrade_failed);
                        Toast.makeText(SolidVersionActivity.this, "升级失败，请重新升级 ", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Ignored unless a local transfer is running. Otherwise it resets the controls the
            // same way a failed transfer does, with a download-failure toast.
            case Constans.DOWNLOAD_FILE_FAIL:
                if(isUpadate) {
                    isUpadate = false;
                    chageDeviceState("5");
                    toUpadate.setAlpha(1.0f);
                    toUpadate.setText("重新升级");
                    serviceUpadate.setVisibility(View.VISIBLE);
                    otaDeclareTv.setTextColor(0xFFF5A623);
                    otaDeclareTv.setText(R.string.Upgrade_failed);
                    Toast.makeText(SolidVersionActivity.this, "下载文件失败 ", Toast.LENGTH_SHORT).show();
                }
                break;
            case Constans.QUERY_DEVICE_DETAIL_SUCCESS:
                Z1DetailEntity z1DetailEntity = (Z1DetailEntity)msg.obj;
                nowVersion.setText(z1DetailEntity.getObj().getFirmwareVersion());
                break;
            // The field must be set before setViewDate is called. A null obj hides the new-version
            // row, and no download starts.
            case Constans.GET_NEWOTA_VER_SUCCESS:
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                mSolidEntity = (SolidEntity)msg.obj;
                if(mSolidEntity.getObj()!=null) {
                    setViewDate(mSolidEntity.getObj());
                }else{
                    newVersion.setVisibility(View.GONE);
                }
                break;
            // Generic failure handling: dismisses any loading dialog and shows the text carried in
            // obj.
            case 221:
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this,(String)msg.obj);
                break;
            // The remote upgrade was accepted. It stores the task id and dims both buttons. It
            // also labels the remote button as in progress, which is the text case 307 checks.
            // Polling then starts by sending message 7 after 2000 ms.
            case 112:
                taskId = String.valueOf(((UpgradeEntity) msg.obj).getData().getId());
                toUpadate.setAlpha(0.5f);
                serviceUpadate.setText("正在升级中…");
                serviceUpadate.setAlpha(0.5f);
                progressLl.setVisibility(View.VISIBLE);
                otaDeclareTv.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(0);
                progressTv.setText("0");
                otaDeclareTv.setTextColor(0xFF333333);
                otaDeclareTv.setText("正在升级中...");
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                mHandler.sendEmptyMessageDelayed(7, 2000);
                break;
            // Each 7 runs one deviceQueryUpgradeTask call. The next poll is scheduled only from a
            // 266 result, so a 267 failure ends polling.
            case 7:
                deviceQueryUpgradeTask();
                break;
            case 266:
                UpgradeEntity upgradeEntity = (UpgradeEntity) msg.obj;
                // Task status handling: 0, 1 and 2 keep polling every 2 seconds, and 1 and 2 also
                // apply progress from a numeric string, e.g. "45" sets the bar and text to 45.
                // Status 3 shows success. Status 4 restores the remote button and shows the
                // server's reason. Any other value stops polling silently.
                switch (upgradeEntity.getData().getStatus()) {
                    case 0:
                        mHandler.sendEmptyMessageDelayed(7, 2000);
                        break;
                    case 1://进行中
                    case 2://进行中
                        if (!upgradeEntity.getData().getProgress().isEmpty()) {
                            mProgressBar.setProgress(Integer.parseInt(upgradeEntity.getData().getProgress()));
                            progressTv.setText(upgradeEntity.getData().getProgress());
                        }
                        mHandler.sendEmptyMessageDelayed(7, 2000);
                        break;
                    // Success shows mViewDate's version as current and hides every upgrade
                    // control. This path makes no chageDeviceState call.
                    case 3:
                        isUpadate = false;
                        nowVersion.setText(mViewDate.getVersionName().toString());
                        newVersion.setVisibility(View.GONE);
                        toUpadate.setAlpha(1.0f);
                        toUpadate.setVisibility(View.GONE);
                        serviceUpadate.setAlpha(1.0f);
                        serviceUpadate.setVisibility(View.GONE);
                        progressLl.setVisibility(View.GONE);
                        otaDeclareTv.setVisibility(View.GONE);
                        otaDeclareTv.setText("正在升级中...");
                        Toast.makeText(SolidVersionActivity.this, "固件升级成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        resetRemoteUpgrade();
                        ToastUtil.show(this,upgradeEntity.getData().getReason());
                        break;
                    default:
                        break;
                }

                break;
            // Falls through into 113 after resetting the remote controls, so it also dismisses the
            // dialog and shows the message.
            case 267:
                resetRemoteUpgrade();
            case 113:
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }

                ToastUtil.show(this, (String) msg.obj);
                break;
            // arg1 carries the chosen button from canUpgrade. Value 1 starts a local transfer only
            // if Wi-Fi is enabled, the firmware file was downloaded, the device address is known
            // and the local button shows one of its idle labels. Any other value starts a remote
            // upgrade only if the remote button shows its idle label and the local button is not
            // showing the in-progress label.
            case 307:
                if(msg.arg1==1){
                    getDeviceIp();
                    WifiManager mWifi =(WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if(mWifi.isWifiEnabled()) {
                        if (isHaveFile) {
                            //WIFI开关打开
                            if(!deviceIp.isEmpty()){
                                if(toUpadate.getText().toString().equals("本地升级")||toUpadate.getText().toString().equals("重新升级")) {
                                    // A running remote upgrade blocks a local one.
                                    if(serviceUpadate.getText().toString().equals("正在升级中…"))
                                        return;
                                    isUpadate =true;
                                    toUpadate.setText("正在升级中…");
                                    toUpadate.setAlpha(0.5f);
                                    serviceUpadate.setAlpha(0.5f);
                                    progressLl.setVisibility(View.VISIBLE);
                                    otaDeclareTv.setVisibility(View.VISIBLE);
                                    mProgressBar.setProgress(0);
                                    progressTv.setText("0");
                                    otaDeclareTv.setTextColor(0xFF333333);
                                    otaDeclareTv.setText("正在升级中...");
                                    // initNetty receives the YModem instance, so startTransmission
                                    // must create it first.
                                    startTransmission();
                                    NettyHandlerUtilTry.initNetty(ymodem,deviceIp);
                                }
                            }else{
                                Toast.makeText(SolidVersionActivity.this, "尚未在此网络下搜索到设备", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(SolidVersionActivity.this,"下载文件失败",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(SolidVersionActivity.this,R.string.Upgrade_failed,Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if (serviceUpadate.getText().toString().equals("远程升级")) {
                        // A local transfer in progress blocks the remote request.
                        if (toUpadate.getText().toString().equals("正在升级中…"))
                            return;
                        deviceUpgrade();
                    }
                }
                break;
        }
    }

    /**
     * Restores the remote button's idle label, which case 307 needs before another remote attempt,
     * and shows the failure notice in orange.
     */
    private void resetRemoteUpgrade() {
        toUpadate.setAlpha(1.0f);
        serviceUpadate.setText("远程升级");
        serviceUpadate.setAlpha(1.0f);
        otaDeclareTv.setTextColor(0xFFF5A623);
        otaDeclareTv.setText(R.string.Upgrade_failed);
    }

    /**
     * Stores the server data for the later success display. When the update applies, it also
     * starts the firmware download right away, so the file can be on disk before a local upgrade
     * is requested.
     */
    private void setViewDate(SolidEntity.ObjBean objBean) {
        mViewDate = objBean;
        // Versions are compared part by part as numbers. Update controls stay hidden only when the
        // server version is not after the current one and isNewOtaFlag is not "1".
        if(UpdateAppUtils.compareVersionName(objBean.getVersionName(), getIntent().getExtras().get("nowVersion").toString())<=0&&!getIntent().getExtras().get("isNewOtaFlag").equals("1")){
            newVersion.setVisibility(View.GONE);
            toUpadate.setVisibility(View.GONE);
            serviceUpadate.setVisibility(View.GONE);
        }else{
            downloadFile(mSolidEntity.getObj().getDownUrl().toString());
            newVersion.setVisibility(View.VISIBLE);
            newVersionName.setText(mSolidEntity.getObj().getVersionName());
            toUpadate.setVisibility(View.VISIBLE);
            serviceUpadate.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Saves the response body under the external storage root, using the last 15 characters of the
     * URL as the file name and replacing any existing file. isHaveFile becomes true only when a
     * 200 response is written without an exception. onFail leaves the flag unchanged.
     */
    private void downloadFile(final String url){
        final long startTime = System.currentTimeMillis();
        Log.i("DOWNLOAD","startTime="+startTime);
        //升级原理是下载文件，在组装ota数据报

        NetWorkUtil.instans().downloadFile(url,new NetWorkUtil.ReqCallBackOta() {
            @Override
            public void onSuccess(Response response) {
                if(response.code()!=200){
                    isHaveFile = false;
                    return;
                }
                BufferedSink sink = null;
                try {
                    String directory = Environment.getExternalStorageDirectory().getAbsolutePath();
                    // Example: for a 40-character URL, substring(25, 40) keeps the last 15
                    // characters. A URL shorter than 15 characters throws here, and the catch
                    // turns that into isHaveFile false.
                    dest = new File(directory, url.substring(url.length()-15, url.length()));
                    // Check if file exists
                    if (dest.exists()) {
                        dest.delete();
                    }
                    Log.i("DOWNLOAD","download success"+dest.createNewFile()+dest.getAbsolutePath());
                    // Download
                    sink = Okio.buffer(Okio.sink(dest));
                    sink.writeAll(response.body().source());
                    sink.close();
                    Log.i("DOWNLOAD","download success");
                    Log.i("DOWNLOAD","totalTime="+(System.currentTimeMillis()-startTime));
                    isHaveFile = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("DOWNLOAD","download failed"+e.getMessage()+"====="+e.getCause());
                    isHaveFile = false;
                } finally {
                    try {
                        if (sink != null) {
                            sink.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Asks before leaving during a local transfer. Only requestCode 1 from ConfirmDialog stops
     * YModem, closes the Netty context and finishes. setCancelable(false) means the back key
     * cannot dismiss the dialog.
     */
    private void quickOta(){
        ConfirmDialog mConfirmDialog = new ConfirmDialog(this, new Callback() {
            @Override
            public void callback(int requestCode) {
                if(requestCode==1) {
                    ymodem.stop();
                    NettyHandlerUtilTry.closeCtx();
                    finish();
                }
            }

        });
        mConfirmDialog.setContent(R.string.back_declare);
        mConfirmDialog.setCancleBtn(R.string.cancel);
        mConfirmDialog.setSureBtn(R.string.sure);
        mConfirmDialog.setCancelable(false);
        mConfirmDialog.show();
    }
    /**
     * Both buttons first ask the server through canUpgrade; 1 selects the local path and 2 the
     * remote one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_update:
                canUpgrade(1);
                break;
            case R.id.tv_service_update:
                canUpgrade(2);
                break;
        }
    }
    /**
     * Any successful reply, whatever its body, posts 307 with the chosen path in arg1. A failed
     * request posts 113 with the error text.
     */
    private void canUpgrade(final int i){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("device/aiDevice/canUpgrade?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("canUpgrade","onSuccess: " + result);
                Message mMessage = mHandler.obtainMessage(307);
                mMessage.arg1 = i;
                mHandler.sendMessage(mMessage);
            }

            @Override
            public void onFail(String msg) {
                Message mMessage = mHandler.obtainMessage(113);
                mMessage.obj = msg;
                mHandler.sendMessage(mMessage);
            }
        });
    }
    /**
     * Builds a YModem sender for the file that downloadFile wrote and starts it. The device
     * connection is opened afterwards by initNetty in case 307.
     */
    private void startTransmission() {
        // use the local bin file.
        final String fileName = mSolidEntity.getObj().getDownUrl().toString();
        // Must name the same file downloadFile wrote: the same last 15 URL characters, under a
        // fixed /storage/emulated/0 prefix, whereas downloadFile used getExternalStorageDirectory.
        String filePath = "file://storage/emulated/0/" + fileName.substring(fileName.length()-15, fileName.length());

        String fullFileName = fileName.substring(fileName.length()-15, fileName.length());
        // The server md5 goes to checkMd5. The listener sends each ready block through Netty and
        // mirrors progress, success and failure on the UI thread via runOnUiThread.
        ymodem = new YModem.Builder()
                .with(this)
                .filePath(filePath)
                .fileName(fullFileName)
                .checkMd5(mSolidEntity.getObj().getMd5().toString())
                .callback(new YModemListener() {
                    @Override
                    public void onDataReady(byte[] data) {
                        // Runs on every onDataReady call, so status "3" is reported each time
                        // before a block is handed to the device connection.
                        chageDeviceState("3");
                        NettyHandlerUtilTry.sendBleMsg2Server(data);
                    }

                    @Override
                    public void onProgress(final int currentSent, final int total) {
                        Log.i("startTransmission","MainActivity onDataReady()"+currentSent+"==="+total);
                        SolidVersionActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Integer percentage: 512 sent of 2048 gives 25. The text is
                                // capped at "100", while the bar receives the uncapped value.
                                mProgressBar.setProgress(currentSent*100/total);
                                if(currentSent*100/total<100)
                                progressTv.setText(""+currentSent*100/total);
                                else
                                    progressTv.setText("100");
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        Log.i("startTransmission","MainActivity onSuccess()升级成功");
                        SolidVersionActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clears isUpadate first so back navigation stops asking, reports
                                // "4", shows the new version and hides the controls before closing
                                // the connection.
                                isUpadate =false;
                                chageDeviceState("4");
                                nowVersion.setText(mViewDate.getVersionName().toString());
                                newVersion.setVisibility(View.GONE);
                                toUpadate.setAlpha(1.0f);
                                toUpadate.setVisibility(View.GONE);
                                serviceUpadate.setVisibility(View.GONE);
                                progressLl.setVisibility(View.GONE);
                                otaDeclareTv.setVisibility(View.GONE);
                                otaDeclareTv.setText("正在升级中...");
                                Toast.makeText(SolidVersionActivity.this, "固件升级成功", Toast.LENGTH_SHORT).show();
                                NettyHandlerUtilTry.closeCtx();
                            }
                        });
                    }

                    @Override
                    public void onFailed(String err) {
                        SolidVersionActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reports "5" and offers a retry through the re-upgrade label that
                                // case 307 accepts. It then sends the single byte "a" to the
                                // device and closes the connection.
                                isUpadate =false;
                                chageDeviceState("5");
                                toUpadate.setAlpha(1.0f);
                                toUpadate.setText("重新升级");
                                otaDeclareTv.setTextColor(0xFFF5A623);
                                otaDeclareTv.setText(R.string.Upgrade_failed);
                                Toast.makeText(SolidVersionActivity.this, "升级失败，请重新升级 ", Toast.LENGTH_SHORT).show();
                                NettyHandlerUtilTry.sendBleMsg2Server("a".getBytes());
                                NettyHandlerUtilTry.closeCtx();
                            }
                        });
                    }
                })
                .build();
        ymodem.start();
    }

    /**
     * Wraps the event's text in a 219 message, so callBackUiThread decides whether it counts as a
     * failure.
     */
    public void onEventMainThread(SolidUpEvent eventAndMsg){
        String mesg = eventAndMsg.getMsg();
        Log.e("nettyUtil", mesg);
        Message mMessage = new Message();
        mMessage.what= 219;
        mMessage.obj =mesg;
        mHandler.sendMessage(mMessage);

    }
    /**
     * Stops the current transfer; startTransmission must have run first.
     */
    public void onStopYmodem() {
        ymodem.stop();
    }


    /**
     * Posts the device id and the value stored under userphone. Flag 1 delivers the entity as
     * QUERY_DEVICE_DETAIL_SUCCESS, which fills the current version. Anything else sends
     * QUERY_DEVICE_DETAIL_FAIL with its message.
     */
    private void queryDeviceDetail(){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId",getIntent().getExtras().get("ziId").toString());
        params.put("userId", SharedpreferencesUtil.get("userphone",""));
        netWorkUtil.requestPostByAsynew("device/aiDevice/detail?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceDetail","ShareDeviceActivity onSuccess()"+result);
                final Z1DetailEntity mDetailEntity = JSON.parseObject(result, Z1DetailEntity.class);
                if (1 == mDetailEntity.getFlag()) {
                    Message mMessage = mHandler.obtainMessage(Constans.QUERY_DEVICE_DETAIL_SUCCESS);
                    mMessage.obj = mDetailEntity;
                    mHandler.sendMessage(mMessage);
                }else{
                    Message mMessage = mHandler.obtainMessage(Constans.QUERY_DEVICE_DETAIL_FAIL);
                    mMessage.obj = mDetailEntity.getMsg();
                    mHandler.sendMessage(mMessage);
                }
            }

            @Override
            public void onFail(String msg) {
                Message mMessage = mHandler.obtainMessage(Constans.QUERY_DEVICE_DETAIL_FAIL);
                mMessage.obj = msg;
                mHandler.sendMessage(mMessage);
            }
        });
    }
    //查询升级状态 设备升级
    private void deviceQueryUpgradeTask() {
        // Fetches the remote task by taskId. Flag 1 posts the entity as 266 for status handling.
        // Other flags and failed requests post 267, which resets the remote button and stops
        // polling.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("taskId", taskId);
        netWorkUtil.requestGetByAsy("device/aiDevice/queryOtaTask?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getAideviceList", result);
                final UpgradeEntity deviceEntity = JSON.parseObject(result, UpgradeEntity.class);
                if (1 == deviceEntity.getFlag()) {
                    Message mMessage = mHandler.obtainMessage(266);
                    mMessage.obj = deviceEntity;
                    mHandler.sendMessage(mMessage);
                }else{
                    Message mMessage = mHandler.obtainMessage(267);
                    mMessage.obj = deviceEntity.getMsg();
                    mHandler.sendMessage(mMessage);
                }
            }

            @Override
            public void onFail(String msg) {
                Message mMessage = mHandler.obtainMessage();
                mMessage.what = 267;
                mMessage.obj = msg;
                mHandler.sendMessage(mMessage);
            }
        });
    }

    /**
     * Shows the loading dialog and asks the server to upgrade ziId through the Api post variant.
     * Flag 1 posts 112 with the UpgradeEntity, whose data id becomes the polling task id.
     * Otherwise 113 dismisses the dialog and shows the message.
     */
    private void deviceUpgrade(){
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId",ziId);
        netWorkUtil.requestPostByAsynewApi("device/aiDevice/upgrade?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("deviceUpgrade","onSuccess: " + result);
                final UpgradeEntity upgradeEntity = JSON.parseObject(result, UpgradeEntity.class);
                if (1 == upgradeEntity.getFlag()){
                    Message mMessage = mHandler.obtainMessage(112);
                    mMessage.obj = upgradeEntity;
                    mHandler.sendMessage(mMessage);
                }else{
                    Message mMessage = mHandler.obtainMessage(113);
                    mMessage.obj = upgradeEntity.getMsg();
                    mHandler.sendMessage(mMessage);
                }
            }
            @Override
            public void onFail(String msg) {
                Message mMessage = mHandler.obtainMessage(113);
                mMessage.obj = msg;
                mHandler.sendMessage(mMessage);
            }
        });
    }
    /**
     * Reads module_count entries keyed by index, from id_0 to id_(count-1). A missing id reads as
     * -1 and missing strings as null. A stored count of zero, or no stored count, gives an empty
     * list.
     */
    private List<Module> loadDevices() {
        List<Module> list = new ArrayList<Module>();
        SharedPreferences settings = this.getSharedPreferences("module_list", MODE_PRIVATE);
        int count = settings.getInt("module_count", 0);
        for (int i = 0; i < count; i++) {
            Module module = new Module();
            module.setId(settings.getInt("id_" + i, -1));
            module.setIp(settings.getString("ip_" + i, null));
            module.setMac(settings.getString("mac_" + i, null));
            module.setModuleID(settings.getString("moduleid_" + i, null));
            list.add(module);
        }
        return list;
    }
    /**
     * Skips packets whose text equals this app's scan command and drops repeats of an identical
     * text. It keeps only broadcasts that Utils can decode. Ids start at 1 and rise only for
     * decoded modules, so three unique packets with one undecodable give ids 1 and 2.
     */
    private List<Module> decodePackets(List<DatagramPacket> packets) {
        List<String> uniqueBroadcasts = new ArrayList<String>();
        List<Module> list = new ArrayList<Module>();
        int i = 1;
        for (DatagramPacket dp : packets) {
            String broadcast = new String(dp.getData(), 0, dp.getLength());
            Log.i("NettyManager", i + ": " + broadcast);
            if (broadcast.equals(Utils.getCMDScanModules(this))) {
                continue;
            }
            boolean unique = true;
            for (String b : uniqueBroadcasts) {
                if (b.equals(broadcast)) {
                    unique = false;
                    break;
                }
            }
            if (!unique) {
                continue;
            }
            uniqueBroadcasts.add(broadcast);
            Module mod = Utils.decodeBroadcast2Module(broadcast);
            if (mod != null) {
                mod.setId(i++);
                list.add(mod);
            }
        }
        return list;
    }
    /**
     * Writes modules under the same indexed keys that loadDevices reads, then stores the count and
     * commits synchronously. An empty list writes nothing, so the previous list stays. A shorter
     * list leaves old higher-index entries in storage, beyond the new count.
     */
    private void saveDevices(List<Module> list) {
        SharedPreferences settings = this.getSharedPreferences("module_list", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        int i = 0;
        if (list.size() > 0) {
            for (Module module : list) {
                editor.putInt("id_" + i, module.getId());
                editor.putString("ip_" + i, module.getIp());
                editor.putString("mac_" + i, module.getMac());
                editor.putString("moduleid_" + i, module.getModuleID());
                i++;
            }
            editor.putInt("module_count", list.size());
            editor.commit();
        }
    }
}
