/*
 * Pairs a device module through its own Wi-Fi access point and then moves it onto the router
 * network named in the intent extras. When the phone joins the configured AP, the module is looked
 * up from a saved record or found by a UDP broadcast scan. The activity then enters AT command
 * mode over UDP unicast and a background task sends the commands that switch the module to station
 * mode with the router SSID and key. Wi-Fi broadcasts reach handleEvent, which tracks access
 * points and connection state. Command replies come in on ATCommandListener and are handed to the
 * waiting task through the shared mAtResponse buffer. After the module resets, a connectivity
 * receiver polls the server until it answers, and saveDevice then registers the module's MAC; its
 * result decides whether SearchWaitActivity opens or the activity finishes.
 */
package com.mivoria.z1.device.deviceadd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.BindDeviceEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.android.AccessPoint;
import com.mivoria.z1.tcpudp.android.Repeater;
import com.mivoria.z1.tcpudp.android.Scanner;
import com.mivoria.z1.tcpudp.android.WifiAutomaticConnecter;
import com.mivoria.z1.tcpudp.android.WifiEnabler;
import com.mivoria.z1.tcpudp.model.ATCommand;
import com.mivoria.z1.tcpudp.model.ATCommandListener;
import com.mivoria.z1.tcpudp.model.Module;
import com.mivoria.z1.tcpudp.model.NetworkProtocol;
import com.mivoria.z1.tcpudp.net.Udp2Broadcast;
import com.mivoria.z1.tcpudp.net.UdpUnicast;
import com.mivoria.z1.tcpudp.utils.Utils;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.fragment.Scene5Fragment;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApConfigActivity extends BaseActivity {
    private static final String TAG = "ApConfigActivity1111";
    private Button mButtonNext;
    private Button mButtonTryAgain;
    /**
     * Never reassigned in this class, so the branches it guards in updateAccessPoints and
     * updateConnectionState are taken whenever their other conditions hold.
     */
    private boolean mResetNetworks = true;
    /**
     * Last connection info and detailed state, passed to each AccessPoint.update call; mLastState
     * keeps its old value when updateConnectionState gets null, as it does on RSSI changes.
     */
    private WifiInfo mLastInfo;
    private DetailedState mLastState;
    /**
     * Reply buffer and lock shared across threads: sendAtCmd and switchModule2STA clear it and
     * wait on it in the background, while onResponse overwrites it with +ok or +ERR and calls
     * notifyAll to wake them.
     */
    private StringBuffer mAtResponse = new StringBuffer();
    /**
     * Set only in onDestroy; once true, a failed command-mode entry no longer schedules a retry.
     */
    private boolean mIsExit;
    /**
     * True after onEnterCMDMode reports success and false again when the AP link drops; while
     * true, a new CONNECTED event does not restart module discovery and onPause leaves the scan
     * broadcaster open.
     */
    private boolean mIsCMDMode = false;
    /**
     * Gate for switchModule2STA: true until the STA switch sequence completes, after which any
     * further call does nothing.
     */
    private boolean isSearching = true;
    /**
     * Cleared on the first successful server poll, so saveDevice runs at most once even if more
     * success messages arrive.
     */
    private boolean isAdd = true;
    /**
     * Failed command-mode entries since the last reset in MSG_ENTER_CMD or switchModule2STA; once
     * above 3, the status line shows the retry or failure string.
     */
    private int mFailedTimes;
    /**
     * What codes for mNetworkHandler: enter command mode, retry entering it, and tick the Wi-Fi
     * toggle.
     */
    private static final int MSG_ENTER_CMD = 11;
    private static final int MSG_RETRY_ENTER_CMD = 12;
    private static final int MSG_ENABLE_WIFI = 13;
    private TextView mStatusTextView;
    /**
     * Discovered or saved modules; only element 0 is read, for its IP in MSG_ENTER_CMD and its MAC
     * in saveDevice.
     */
    private List<Module> mModules;
    private Handler mNetworkHandler;
    private UdpUnicast mUdpUnicast;
    private Scanner mScanner;
    private WifiManager mWifiManager;
    private WifiAutomaticConnecter mWifiAutomaticConnecter;
    private WifiEnabler mWifiEnabler;
    private TextView mWiFiStateTextView;
    private CheckBox mToggleButton;
    private ATCommand mATCommand;
    private ATCommandListener mATCommandListener;
    private Udp2Broadcast mScanBroadcast;
    /**
     * Keepalive that sends AT+VER every 30000 ms while command mode is on; sendAtCmd pauses it so
     * no AT+VER goes out while a command waits for its reply.
     */
    private Repeater mTestCmdRepeater;
    /**
     * Filled in the constructor with the six Wi-Fi actions that handleEvent dispatches on;
     * registered in onResume and unregistered in onPause.
     */
    private final IntentFilter mFilter = new IntentFilter();
    /**
     * Send time of the last AT command; onResponse drops +ok/+ERR replies that arrive 2000 ms or
     * more later, matching the 2000 ms wait in sendAtCmd.
     */
    private long mLastCMD;
    protected EditText mSsidEditText;
    protected EditText mPasswordEditText;
    protected ImageView mStartButton;
    private TextView apStageTv;
    private TextView apStageDecalre;
    private ImageView apStageIv;
    /**
     * Connectivity receiver created only when the STA switch succeeds; onPause unregisters it
     * inside a try because it may be null or not registered yet.
     */
    private BroadcastReceiver mWifiChangedReceiver;
    /**
     * Forwards each Wi-Fi broadcast matched by mFilter to handleEvent.
     */
    private final BroadcastReceiver mWifiEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleEvent(intent);
        }
    };

    private RotateAnimation rotateAnimation;
    private TitleView mTitleView;
    private RelativeLayout progressRl;
    private TextView apTopTv;

    private ImageView showPassword;

    /**
     * Scan entry of the router network the module is told to join: the saved last scan result,
     * replaced in onCreate by a current result whose SSID equals the ssid extra; when null,
     * updateViews only shows a toast.
     */
    private ScanResult mConnect2ScanResult;

    private LoadingDialog mLoadingDialog;

    /**
     * Sets up the intent filter, the UDP scan broadcaster and the network handler; none of them
     * touch views until they receive events after onCreate.
     */
    public ApConfigActivity() {
        mFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        mFilter.addAction("android.net.wifi.SCAN_RESULTS");
        mFilter.addAction("android.net.wifi.NETWORK_IDS_CHANGED");
        mFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        mFilter.addAction("android.net.wifi.STATE_CHANGE");
        mFilter.addAction("android.net.wifi.RSSI_CHANGED");
        // The broadcaster held by Scene5Fragment is closed as soon as this activity is
        // constructed, and this class does not reopen it.
        Scene5Fragment.getUdpBroadcast().close();


        // Scan replies on port 48899 are decoded into modules. The socket is closed on each batch
        // and reopened with a fresh scan command when nothing usable came back, so scanning
        // repeats until a module answers or closeActions closes it.
        this.mScanBroadcast = new Udp2Broadcast(48899) {
            public void onReceived(List<DatagramPacket> packets) {
                Log.i(TAG, "ApConfigActivity onReceived()=====");
                ApConfigActivity.this.mScanBroadcast.close();
                ApConfigActivity.this.mModules = Utils.decodePackets(ApConfigActivity.this, packets);
                // A null list, an empty list and a null first entry all count as no module found.
                if (ApConfigActivity.this.mModules == null || ApConfigActivity.this.mModules.size() <= 0 || ApConfigActivity.this.mModules.get(0) == null) {
                    Log.i(ApConfigActivity.TAG, "ApConfigActivity: not find any module info");
                    ApConfigActivity.this.mScanBroadcast.open();
                    ApConfigActivity.this.mScanBroadcast.send(Utils.getCMDScanModules(ApConfigActivity.this));
                    return;
                }
                Log.i(ApConfigActivity.TAG, "ApConfigActivity: save the module info in local file:" + ApConfigActivity.this.mModules.get(0));
                // The first module is saved under generateNetworkKey, so a later CONNECTED event
                // or Next click finds it through Utils.getDevice and goes straight to
                // MSG_ENTER_CMD.
                Utils.saveDevice(ApConfigActivity.this, ApConfigActivity.this.generateNetworkKey(), ApConfigActivity.this.mModules.get(0));
            }
        };
        this.mNetworkHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Points the unicast socket at module 0, resets the failure count and calls
                    // enterCMDMode on a worker thread; the outcome comes back through
                    // onEnterCMDMode.
                    case MSG_ENTER_CMD:
                        Log.i(ApConfigActivity.TAG, "try to enter cmd mode");
                        ApConfigActivity.this.mUdpUnicast.setIp(ApConfigActivity.this.mModules.get(0).getIp());
                        ApConfigActivity.this.mUdpUnicast.open();
                        ApConfigActivity.this.mFailedTimes = 0;
                        new Thread(new Runnable() {
                            public void run() {
                                ApConfigActivity.this.mATCommand.enterCMDMode();
                            }
                        }).start();
                        return;
                    // Retry path; the status text reads waiting for the first attempts and
                    // switches to retry once more than 3 have failed.
                    case MSG_RETRY_ENTER_CMD:
                        ApConfigActivity.this.setProgressBarIndeterminateVisibility(true);
                        if (ApConfigActivity.this.mFailedTimes > 3) {
                            ApConfigActivity.this.showStatusText(R.color.z1_1C72D6, ApConfigActivity.this.getString(R.string.retry));
                        } else {
                            ApConfigActivity.this.showStatusText( R.color.z1_1C72D6, ApConfigActivity.this.getString(R.string.waitting));
                        }
                        new Thread(new Runnable() {
                            public void run() {
                                // If AT+Q can be sent, command mode is tried again after 300 ms.
                                // If sending fails, Wi-Fi is switched off for 600 ms and back on
                                // and reassociate asks to rejoin, so the next CONNECTED event
                                // restarts discovery in handleEvent.
                                if (ApConfigActivity.this.mUdpUnicast.send("AT+Q\r")) {
                                    try {
                                        Thread.sleep(300);
                                    } catch (InterruptedException e) {
                                    }
                                    ApConfigActivity.this.mATCommand.enterCMDMode();
                                    return;
                                }
                                ApConfigActivity.this.mWifiManager.setWifiEnabled(false);
                                try {
                                    Thread.sleep(600);
                                } catch (InterruptedException e2) {
                                }
                                ApConfigActivity.this.mWifiManager.setWifiEnabled(true);
                                ApConfigActivity.this.mWifiManager.reassociate();
                            }
                        }).start();
                        return;
                    // Only ticks the CheckBox that WifiEnabler was given in onCreate.
                    case MSG_ENABLE_WIFI:
                        ApConfigActivity.this.mToggleButton.setChecked(true);
                        return;
                    default:
                        return;
                }
            }
        };
        // Created here so updateWifiState and updateConnectionState can use it before the first
        // scan arrives.
        this.mLatestAccessPoints = new ArrayList();
    }


    private static boolean isWifi(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Wi-Fi state changes pause or resume the scanner, scan and network-ID changes rebuild the
     * access point list, and supplicant and RSSI changes update connection tracking. Network
     * STATE_CHANGE is where pairing starts or stops: joining the SSID from Utils.getSettingApSSID
     * begins module discovery, and losing the link tears the UDP work down.
     */
    private void handleEvent(Intent intent) {
        String action = intent.getAction();
        if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
            updateWifiState(intent.getIntExtra("wifi_state", WifiManager.WIFI_STATE_UNKNOWN));
        } else if ("android.net.wifi.SCAN_RESULTS".equals(action)) {
            updateAccessPoints();
        } else if ("android.net.wifi.NETWORK_IDS_CHANGED".equals(action)) {
            updateAccessPoints();
        } else if ("android.net.wifi.supplicant.STATE_CHANGE".equals(action)) {
            updateConnectionState(WifiInfo.getDetailedStateOf((SupplicantState) intent.getParcelableExtra("newState")));
        } else if ("android.net.wifi.STATE_CHANGE".equals(action)) {
            DetailedState state = ((NetworkInfo) intent.getParcelableExtra("networkInfo")).getDetailedState();
            Log.i(TAG, state.name());
            String ssid = AccessPoint.removeDoubleQuotes(this.mWifiManager.getConnectionInfo().getSSID());
            // Pairing starts only when connected to the configured AP SSID, compared after
            // removing quotes, and only while command mode is not yet active.
            if (state == DetailedState.CONNECTED && ssid != null && ssid.equals(Utils.getSettingApSSID(this))) {
                Log.i(TAG, ssid + " is connected.");
                Module deviceInfo;
                if (ssid.equals(Utils.getSettingApSSID(this))) {
                    if (!this.mIsCMDMode) {
                        // A module saved earlier under this network key is put at index 0 and
                        // command mode is entered at once, cancelling any pending retry; otherwise
                        // a broadcast scan looks for it, and its reply handler saves what it
                        // finds.
                        deviceInfo = Utils.getDevice(this, generateNetworkKey());
                        if (deviceInfo != null) {
                            if (this.mModules == null) {
                                this.mModules = new ArrayList();
                                this.mModules.add(deviceInfo);
                            } else {
                                this.mModules.add(0, deviceInfo);
                            }
                            this.mNetworkHandler.removeMessages(MSG_RETRY_ENTER_CMD);
                            this.mNetworkHandler.sendEmptyMessage(MSG_ENTER_CMD);
                        } else {
                            Log.i(TAG, "Start to broadcast to find module info...");
                            this.mScanBroadcast.open();
                            this.mScanBroadcast.send(Utils.getCMDScanModules(getApplicationContext()));
                        }
                        showStatusText(R.color.z1_1C72D6, getString(R.string.connected_ap, Utils.getSettingApSSID(this)));
                    }
                } else {
                    Log.i(TAG, "Disconnect it.");
                    this.mWifiManager.disconnect();
                }
            } else if (state == DetailedState.DISCONNECTED || state == DetailedState.OBTAINING_IPADDR) {
                this.mIsCMDMode = false;
                closeActions();
                updateViews(false);
                showStatusText(R.color.z1_ff0000, getString(R.string.ap_lost, Utils.getSettingApSSID(this)));
                setProgressBarIndeterminateVisibility(true);
            }
            updateConnectionState(state);
        } else if ("android.net.wifi.RSSI_CHANGED".equals(action)) {
            updateConnectionState(null);
        }
    }

    /**
     * Key for the saved module record: the BSSID of the current connection, or the configured AP
     * SSID when there is no connection info or BSSID. A connection whose BSSID is
     * aa:bb:cc:dd:ee:ff yields exactly that string.
     */
    private String generateNetworkKey() {
        String key = null;
        WifiInfo wifiInfo = this.mWifiManager.getConnectionInfo();
        if (!(wifiInfo == null || wifiInfo.getBSSID() == null)) {
            key = wifiInfo.getBSSID();
        }
        if (key != null) {
            return key;
        }
        return Utils.getSettingApSSID(this);
    }

    /**
     * Passing -1 in place of a colour resource gives a fixed grey of 0xff888888; the status view
     * is made visible on every call.
     */
    private void showStatusText(int resColor, String text) {
        if (resColor == -1){
            mStatusTextView.setTextColor(0xff888888);
        }else {
            mStatusTextView.setTextColor(getResources().getColor(resColor));
        }
        mStatusTextView.setText(text);
        mStatusTextView.setVisibility(View.VISIBLE);
    }

    /**
     * 3 is WifiManager.WIFI_STATE_ENABLED: scanning resumes and the list is rebuilt. Any other
     * state pauses scanning and empties the list.
     */
    private void updateWifiState(int state) {
        if (state == 3) {
            this.mScanner.resume();
            updateAccessPoints();
            return;
        }
        this.mScanner.pause();
        this.mLatestAccessPoints.clear();
    }

    private List<AccessPoint> mLatestAccessPoints;

    /**
     * Builds AccessPoint objects for each configured network and each usable scan result, lets
     * every result update every configured entry, and keeps only the scan-based list in
     * mLatestAccessPoints, which is also the return value.
     */
    private synchronized List<AccessPoint> updateAccessPoints() {
        List<AccessPoint> configuredList = new ArrayList();
        AccessPoint accessPoint;
        List<WifiConfiguration> configs = this.mWifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Status values are WifiConfiguration.Status constants: CURRENT (0) becomes
                // ENABLED (2), and with mResetNetworks a DISABLED (1) entry is set to CURRENT.
                // enableNetworks later skips entries whose status is 2.
                if (config.status == 0) {
                    config.status = 2;
                } else if (this.mResetNetworks && config.status == 1) {
                    config.status = 0;
                }
                accessPoint = new AccessPoint(this, config);
                accessPoint.update(this.mLastInfo, this.mLastState);
                configuredList.add(accessPoint);
            }
        }
        List<AccessPoint> accessPoints = new ArrayList();
        List<ScanResult> scanResults = this.mWifiManager.getScanResults();
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                // Hidden networks with an empty SSID and ad-hoc networks, marked [IBSS] in
                // capabilities, are left out.
                if (!(result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]"))) {
                    accessPoint = new AccessPoint(this, result);
                    accessPoints.add(accessPoint);
                    for (AccessPoint configured : configuredList) {
                        configured.update(result);
                    }
                }
            }
        }
        this.mLatestAccessPoints.clear();
        this.mLatestAccessPoints.addAll(accessPoints);
        return accessPoints;
    }

    /**
     * Scanning pauses while Wi-Fi is off and while an IP address is being obtained, and resumes
     * otherwise. A null state refreshes connection info without replacing mLastState.
     */
    private void updateConnectionState(DetailedState state) {
        if (!this.mWifiManager.isWifiEnabled()) {
            this.mScanner.pause();
            return;
        }
        if (state == DetailedState.OBTAINING_IPADDR) {
            this.mScanner.pause();
        } else {
            this.mScanner.resume();
        }
        this.mLastInfo = this.mWifiManager.getConnectionInfo();
        if (state != null) {
            this.mLastState = state;
        }
        for (int i = this.mLatestAccessPoints.size() - 1; i >= 0; i--) {
            this.mLatestAccessPoints.get(i).update(this.mLastInfo, this.mLastState);
        }
        // On CONNECTED, DISCONNECTED or FAILED the list is rebuilt and the configured networks are
        // re-enabled, so none stays disabled after a connection attempt.
        if (this.mResetNetworks && (state == DetailedState.CONNECTED || state == DetailedState.DISCONNECTED || state ==DetailedState.FAILED)) {
            updateAccessPoints();
            enableNetworks();
        }
    }

    /**
     * Only true has an effect: the UI moves to the second stage, and if a target network is known
     * and its password passes checkSsidPasswordInput, the STA switch starts at attempt 0. With no
     * target network only a toast is shown.
     */
    private void updateViews(boolean isEnterCMD) {
        if (isEnterCMD) {
            this.apStageIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_search_secondsteps));
            this.apStageTv.setText("建立连接中...");
            this.apStageDecalre.setText("确保您的网络密码正确。");
            if (mConnect2ScanResult != null){
                boolean valid = checkSsidPasswordInput();
                if(valid) {
                    switchModule2STA(mConnect2ScanResult, mPasswordEditText.getText().toString(), 0);
                }
            }else {
                Toast.makeText(this, "一开始要连上网络的", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * enableNetwork with false enables each entry without disabling the others, unlike connect,
     * which passes true.
     */
    private void enableNetworks() {
        for (int i = this.mLatestAccessPoints.size() - 1; i >= 0; i--) {
            AccessPoint accessPoint = this.mLatestAccessPoints.get(i);
            WifiConfiguration config = accessPoint.getConfig();
            if (config != null && config.status != 2) {
                this.mWifiManager.enableNetwork(config.networkId, false);
            }
        }
    }

    /**
     * startScan is asynchronous, so getScanResults here returns the results of the last finished
     * scan. The target network defaults to the saved last scan result and is replaced by the first
     * current result whose SSID equals the ssid extra.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_ap_config);

        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiManager.startScan();
        List<ScanResult> WifiList = mWifiManager.getScanResults();
        mConnect2ScanResult= Utils.getLastScanResult(this);
        for (int i=0;i<WifiList.size();i++){
            if (getIntent().getExtras().get("ssid").toString().equals(WifiList.get(i).SSID)){
                mConnect2ScanResult=WifiList.get(i);
                break;
            }
        }

        // Views are bound first because WifiEnabler is built from mToggleButton and
        // mWiFiStateTextView.
        initView();
        initListener();

        this.mWifiEnabler = new WifiEnabler(this, this.mToggleButton, this.mWiFiStateTextView);
        this.mScanner = new Scanner(this);
        // Callbacks for the automatic connector: a secured AP is joined with the configured AP
        // password, an open one by its network id, and a missing SSID shows a red not-found
        // message.
        this.mWifiAutomaticConnecter = new WifiAutomaticConnecter(this) {
            public void connectSecurity(AccessPoint accessPoint) {
                String password = Utils.getSettingApPassword(ApConfigActivity.this);
                ApConfigActivity.this.connectAP(accessPoint, password);
            }

            public void onSsidNotFind() {
                ApConfigActivity.this.updateViews(false);
                ApConfigActivity.this.showStatusText(R.color.z1_ff0000, ApConfigActivity.this.getString(R.string.ap_not_find, Utils.getSettingApSSID(ApConfigActivity.this)));
            }

            public void connectOpenNone(AccessPoint accessPoint, int networkId) {
                ApConfigActivity.this.connect(networkId);
            }
        };
        this.mATCommandListener = new ATCommandListener() {
            public void onEnterCMDMode(boolean enterOK) {
                // ATCommand calls this on its own thread; the views are only touched on the UI thread.
                if (Thread.currentThread() != getMainLooper().getThread()) {
                    runOnUiThread(() -> onEnterCMDMode(enterOK));
                    return;
                }
                Log.i(ApConfigActivity.TAG, "onEnterCMDMode:" + enterOK);
                ApConfigActivity.this.setProgressBarIndeterminateVisibility(false);
                // With true this starts the STA switch through updateViews; that happens before
                // mIsCMDMode is set.
                ApConfigActivity.this.updateViews(enterOK);
                ApConfigActivity.this.mIsCMDMode = enterOK;
                // On success the old keepalive is paused and replaced by a new one, which resume
                // starts on its 30000 ms cycle.
                if (enterOK) {
                    ApConfigActivity.this.mStatusTextView.setText(null);
                    if (ApConfigActivity.this.mTestCmdRepeater != null) {
                        ApConfigActivity.this.mTestCmdRepeater.pause();
                    }
                    ApConfigActivity.this.mTestCmdRepeater = new Repeater(30000) {
                        public void repeateAction() {
                            new Thread(new Runnable() {
                                public void run() {
                                    ApConfigActivity.this.mATCommand.send("AT+VER\r\n");
                                }
                            }).start();
                        }
                    };
                    ApConfigActivity.this.mTestCmdRepeater.resume();
                    return;
                }
                // Failure is counted and shown in red once above 3; for example the fourth failure
                // in a row raises the count to 4 and is the first to show that text. A retry is
                // scheduled through MSG_RETRY_ENTER_CMD after 1000 ms unless the activity is being
                // destroyed.
                ApConfigActivity.this.mFailedTimes++;
                if (ApConfigActivity.this.mFailedTimes > 3) {
                    ApConfigActivity.this.showStatusText(R.color.z1_ff0000, ApConfigActivity.this.getString(R.string.enter_cmd_mode_failed));
                }
                if (!ApConfigActivity.this.mIsExit) {
                    Log.i(ApConfigActivity.TAG, "Retry to enter CMD mode again for times");
                    ApConfigActivity.this.mNetworkHandler.sendEmptyMessageDelayed(MSG_RETRY_ENTER_CMD, 1000);
                }
            }

            public void onExitCMDMode(boolean exitOK,NetworkProtocol protocol) {
                Log.i("onExitCMDMode", "ApConfigActivity onExitCMDMode()"+exitOK);
            }

            // Only +ok and +ERR pass, and only within 2000 ms of mLastCMD; all other text is
            // dropped. The buffer is replaced rather than appended to, and notifyAll wakes a
            // thread waiting in sendAtCmd or switchModule2STA.
            public void onResponse(String response) {
                Log.i(ApConfigActivity.TAG, "mATCommandListener+onResponse:" + response);
                response = response.trim();
                if (response.equals("+ok") || response.startsWith("+ERR")) {
                    if (System.currentTimeMillis() - ApConfigActivity.this.mLastCMD < 2000) {
                        synchronized (ApConfigActivity.this.mAtResponse) {
                            ApConfigActivity.this.mAtResponse.setLength(0);
                            ApConfigActivity.this.mAtResponse.append(response);
                            ApConfigActivity.this.mAtResponse.notifyAll();
                        }
                    }
                }
            }

            public void onReload(boolean isOK) {
            }
            public void onSendFile(boolean isOK) {
            }

            public void onReset(boolean isOK) {
            }

            public void onResponseOfSendFile(String response) {
            }
        };
        this.mUdpUnicast = new UdpUnicast();
        this.mUdpUnicast.setPort(Utils.getUdpPort(getApplicationContext()));
        this.mATCommand = new ATCommand(this.mUdpUnicast);
        this.mATCommand.setListener(this.mATCommandListener);
    }

    /**
     * mIsExit is set before closing, so a failure callback arriving during teardown schedules no
     * retry.
     */
    public void onDestroy() {
        super.onDestroy();
        this.mIsExit = true;
        this.mUdpUnicast.close();
        closeActions();
    }

    /**
     * Stops all module traffic: pending retries, the scan broadcaster, the unicast socket and the
     * keepalive. Called on disconnect and on destroy.
     */
    private void closeActions() {
        this.mNetworkHandler.removeMessages(MSG_RETRY_ENTER_CMD);
        this.mScanBroadcast.close();
        this.mUdpUnicast.close();
        if (this.mTestCmdRepeater != null) {
            this.mTestCmdRepeater.pause();
        }
    }

    /**
     * Message codes: 7 polls the server through getInfo, 158 means the poll failed and schedules
     * another after 1000 ms, and 157 means it succeeded and registers the device. The cycle is
     * started by the connectivity receiver set up after the STA switch.
     */
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 7:
                getInfo();
                break;
            // On bind success the complete stage is shown, a close event is posted on EventBus,
            // and after 1000 ms SearchWaitActivity opens and this activity finishes.
            case Constans.BIND_SUCCESS:
                BindDeviceEntity entity = (BindDeviceEntity) msg.obj;
                apStageIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_search_complete));
                apStageTv.setText(R.string.complete);
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(ApConfigActivity.this,SearchWaitActivity.class));
                        finish();
                    }
                },1000);
                break;
            // On bind failure the server message or network error is toasted, the same close event
            // is posted, and the activity finishes after 2000 ms.
            case Constans.BIND_FAIL:
                ToastUtil.show(this, (String) msg.obj);
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();

                    }
                },2000);

                break;
            case 158:
                mHandler.sendEmptyMessageDelayed(7,1000);
                break;
            // One-shot through isAdd: pending polls are removed so no further getInfo runs, then
            // the device is registered with the MAC of module 0.
            case 157:if (isAdd){
                mHandler.removeMessages(7);
                isAdd=false;
                saveDevice(mModules.get(0).getMac());
            }
                break;
        }

    }

    /**
     * GET on actuator/info with no parameters, used as a reachability check: the body is logged
     * but not parsed, and success or failure is posted back as 157 or 158.
     */
    private synchronized void getInfo() {
        HashMap<String, String> params = new HashMap();
        NetWorkUtil.instans().requestGetByAsy( "actuator/info?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getInfo", "MainFragment4 onSuccess()" + result);
                Message message = mHandler.obtainMessage(157);
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(String err) {
                Message message = mHandler.obtainMessage(158);
                message.obj =err;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * The animation is reloaded on every click; tryAgain reads this field to cancel it.
     */
    public void onClick(View v) {
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(ApConfigActivity.this, R.anim.rotate360_center_anim);
        switch (v.getId()) {
            // Try again only hides the progress panel.
            case R.id.button_try_again:
                progressRl.setVisibility(View.GONE);
                break;
            // Next moves the UI to the first stage, starts the spinner and repeats the discovery
            // step from handleEvent: a saved module for this network key goes straight to command
            // mode, otherwise a broadcast scan looks for one.
            case R.id.button_next:
                Log.i("ApConfigActivity1111","ApConfigActivity onClick()点击了");

                apStageTv.setText(R.string.Connecting_device_WIFI);
                apStageDecalre.setText("确保您的设备在手动配网中。");
                this.mButtonTryAgain.setVisibility(View.GONE);
                progressRl.setVisibility(View.VISIBLE);
                mStartButton.startAnimation(rotateAnimation);
                Module deviceInfo = Utils.getDevice(this, generateNetworkKey());
                if (deviceInfo != null) {
                    if (this.mModules == null) {
                        this.mModules = new ArrayList();
                        this.mModules.add(deviceInfo);
                    } else {
                        this.mModules.add(0, deviceInfo);
                    }
                    this.mNetworkHandler.removeMessages(MSG_RETRY_ENTER_CMD);
                    this.mNetworkHandler.sendEmptyMessage(MSG_ENTER_CMD);
                } else {
                    Log.i(TAG, "Start to broadcast to find module info...");
                    this.mScanBroadcast.open();
                    this.mScanBroadcast.send(Utils.getCMDScanModules(getApplicationContext()));
                }
                showStatusText(R.color.z1_1C72D6, getString(R.string.connected_ap, Utils.getSettingApSSID(this)));
                break;
        }
    }

    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so Wi-Fi events are handled only between
        // onResume and onPause.
        registerReceiver(this.mWifiEventReceiver, this.mFilter);
    }

    public void onPause() {
        super.onPause();
        unregisterReceiver(this.mWifiEventReceiver);
        // The second receiver exists only after a successful STA switch, so unregistering it may
        // throw; the try swallows that.
        try {
            this.mWifiEnabler.pause();
            unregisterReceiver(this.mWifiChangedReceiver);
        } catch (Exception e) {
        }
        this.mScanner.pause();
        this.mWifiAutomaticConnecter.pause();
        if (!this.mIsCMDMode) {
            this.mScanBroadcast.close();
        }
    }

    private void initLoadDialog(){
        mLoadingDialog=new LoadingDialog(this);
        mLoadingDialog.setMessage("联网中...");
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    /**
     * -1 means there is no network to join. Otherwise the network is enabled with all others
     * disabled, a reconnect is requested and the list is refreshed.
     */
    private void connect(int networkId) {
        if (networkId != -1) {
            this.mWifiManager.enableNetwork(networkId, true);
            this.mWifiManager.reconnect();
            updateAccessPoints();
        }
    }

    /**
     * Three cases from Utils.generateWifiConfiguration: null reuses the AP's existing network id,
     * a config that already has an id is updated and saved, and a new config is added, enabled and
     * connected. If addNetwork returns -1, no connection is attempted.
     */
    private void connectAP(AccessPoint ap, String password) {
        WifiConfiguration config = Utils.generateWifiConfiguration(ap, password);
        if (config == null) {
            if (ap != null) {
                connect(ap.getNetworkId());
            }
        } else if (config.networkId != -1) {
            if (ap != null) {
                this.mWifiManager.updateNetwork(config);
                saveNetworks();
            }
        } else {
            int networkId = this.mWifiManager.addNetwork(config);
            if (networkId != -1) {
                this.mWifiManager.enableNetwork(networkId, false);
                config.networkId = networkId;
                connect(networkId);
            }
        }
    }

    private void saveNetworks() {
        this.mWifiManager.saveConfiguration();
        updateAccessPoints();
    }

    /**
     * Binds the views, underlines the status text and fills the SSID and password fields from the
     * ssid and password intent extras; the title bar's back action finishes the activity.
     */
    private void initView(){
        mStatusTextView=(TextView) findViewById(R.id.textView2);
        Paint tp = mStatusTextView.getPaint();
        tp.setAntiAlias(true);
        tp.setUnderlineText(true);
        progressRl=(RelativeLayout) findViewById(R.id.rl_progress_top);
        apStageIv=(ImageView) findViewById(R.id.iv_ap_stage);
        apStageTv=(TextView) findViewById(R.id.tv_ap_stage);
        apStageDecalre=(TextView) findViewById(R.id.tv_declare_ap);
        this.mButtonNext = (Button) findViewById(R.id.button_next);
        mButtonTryAgain=(Button) findViewById(R.id.button_try_again);
        this.mWiFiStateTextView = (TextView) findViewById(R.id.textView1);
        this.mToggleButton = (CheckBox) findViewById(R.id.toggleButton1);
        apTopTv=(TextView) findViewById(R.id.tv_ap_top);
        apTopTv.setVisibility(View.INVISIBLE);
        showPassword = (ImageView) findViewById(R.id.iv_show_pwd);
        mSsidEditText = (EditText) findViewById(R.id.editText_hiflying_smartlinker_ssid);
        mPasswordEditText = (EditText) findViewById(R.id.editText_hiflying_smartlinker_password);
        mStartButton = (ImageView) findViewById(R.id.button_hiflying_smartlinker_start);
        mSsidEditText.setText(getIntent().getExtras().get("ssid").toString());
        mPasswordEditText.setText(getIntent().getExtras().get("password").toString());
        mTitleView=(TitleView) findViewById(R.id.title_wifi_connect);
        mTitleView.setHead(R.string.connect_wifi);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
    }

    private void initListener(){
        this.mButtonNext.setOnClickListener(this);
        this.mButtonTryAgain.setOnClickListener(this);
        showPassword.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // 144: visible password, 129: text | hidden password
                if (mPasswordEditText.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    mPasswordEditText
                            .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPassword.setImageResource(R.drawable.icon_eye_cansee);
                } else {
                    mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPassword.setImageResource(R.drawable.icon_eye_cannotsee);
                }

                // 切换后将EditText光标置于末尾
                String text = mPasswordEditText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    mPasswordEditText.setSelection(text.length());
                }
            }
        });
    }

    /**
     * Returns false, logging the reason, when a secured network has an empty password or a WEP key
     * fails Utils.checkWepType. An open network ("open,none") or a null security skips both
     * checks. On success the target network and its password are saved, so onCreate can fall back
     * to them through getLastScanResult.
     */
    private boolean checkSsidPasswordInput() {
        Log.i(TAG, "checkSsidPasswordInput");
        String password = this.mPasswordEditText.getText().toString();
        String security = Utils.parseSecurity(mConnect2ScanResult.capabilities);
        if (security != null && !security.equals("open,none")) {
            if (password.length() == 0) {
                Log.i(TAG, "ApConfigActivity checkSsidPasswordInput()" + getString(R.string.password_not_empty, mConnect2ScanResult.SSID));
                return false;
            }
            if (security.equals("wep")) {
                int passwordType = Utils.checkWepType(password);
                System.out.println("wepType: " + passwordType);
                if (passwordType == -1) {
                    Log.i(TAG, "ApConfigActivity checkSsidPasswordInput()" + getString(R.string.wep_password_invalid));
                    return false;
                }
            }
        }
        Utils.saveLastScanResult(getApplicationContext(), mConnect2ScanResult);
        Utils.saveScanResultPassword(getApplicationContext(), mConnect2ScanResult, password);
        return true;
    }

    /**
     * Runs the STA switch on an AsyncTask while isSearching is true: probe with AT+, set station
     * mode, SSID and key, then reset with AT+Z. times counts command-mode re-entries: calls at
     * times 0 and 1 start another task with times+1, and a silent probe at times 2 returns
     * RESULT_CMD_MODE_FAILED.
     */
    private void switchModule2STA(final ScanResult sr, final String password, final int times) {
        if(isSearching){
            new AsyncTask<Void, Void, Integer>() {
                private static final int RESULT_SUCCESS = 0;
                private static final int RESULT_CMD_MODE_FAILED = -1;
                private static final int RESULT_RESPONSE_ERROR = -2;
                private static final int RESULT_RESPONSE_TIME_OUT = -3;

                protected Integer doInBackground(Void... params) {
                    StringBuffer error_type = new StringBuffer();
                    // AT+ fails when neither +ok nor +ERR came in two tries; command mode is then
                    // re-entered and the task waits up to 6000 ms on mAtResponse for a reply.
                    if (!ApConfigActivity.this.sendAtCmd("AT+\r", error_type)) {
                        synchronized (ApConfigActivity.this.mAtResponse) {
                            Log.i(ApConfigActivity.TAG, "Try to enter into cmd mode again" + times);
                            ApConfigActivity.this.mFailedTimes = 0;
                            if (ApConfigActivity.this.mTestCmdRepeater != null) {
                                ApConfigActivity.this.mTestCmdRepeater.pause();
                            }
                            ApConfigActivity.this.mAtResponse.setLength(0);
                            ApConfigActivity.this.mATCommand.enterCMDMode();
                            try {
                                ApConfigActivity.this.mAtResponse.wait(6000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // If the buffer is still empty, the next attempt starts as a separate
                        // task, and this task continues with the commands below.
                        if (ApConfigActivity.this.mAtResponse.toString().trim().equals("")) {
                            if (times >= 2) {
                                return RESULT_CMD_MODE_FAILED;
                            }
                            ApConfigActivity.this.switchModule2STA(sr, password, times + 1);
                        }
                    }
                    error_type.setLength(0);
                    // Each of the three settings commands maps +ERR to RESULT_RESPONSE_ERROR and
                    // silence to RESULT_RESPONSE_TIME_OUT; error_type is cleared before each one
                    // so an earlier result cannot carry into the next.
                    if (!ApConfigActivity.this.sendAtCmd("AT+WMODE=STA\r\n", error_type)) {
                        Log.i(ApConfigActivity.TAG, "Failed: send AT+WMODE=STA");
                        if (error_type.toString().equals("+ERR")){
                            return  RESULT_RESPONSE_ERROR;
                        }
                        return RESULT_RESPONSE_TIME_OUT;
                    }
                    error_type.setLength(0);
                    if (!ApConfigActivity.this.sendAtCmd(Utils.generateWsssid(sr.SSID), error_type)) {
                        Log.i(ApConfigActivity.TAG, "Failed: send AT+WSSSID=%s");
                        if (error_type.toString().equals("+ERR")){
                            return  RESULT_RESPONSE_ERROR;
                        }
                        return RESULT_RESPONSE_TIME_OUT;
                    }
                    error_type.setLength(0);
                    if (!ApConfigActivity.this.sendAtCmd(Utils.generateWskeyCmd(sr, password), error_type)) {
                        Log.i(ApConfigActivity.TAG, "Failed: send AT+WSKEY=%s");
                        if (error_type.toString().equals("+ERR")){
                            return RESULT_RESPONSE_ERROR;
                        }
                        return RESULT_RESPONSE_TIME_OUT;
                    }
                    // AT+Z is sent without error tracking because sendAtCmd does not wait for its
                    // reply; a 300 ms pause follows.
                    ApConfigActivity.this.sendAtCmd("AT+Z\r", null);
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    // Clearing isSearching makes any later switchModule2STA call, such as one from
                    // a repeated onEnterCMDMode, do nothing.
                    isSearching=false;
                    return RESULT_SUCCESS;
                }

                protected void onPreExecute() {
                    Log.i(ApConfigActivity.TAG,"onPreExecute  showDialog"+times);
                }

                // Runs on the UI thread. Success shows the third stage and registers a
                // connectivity receiver that, once Wi-Fi is connected and DensityUtil sees a
                // network, sends message 7 after 1000 ms to start polling. Timeouts and
                // command-mode failure show the failure stage; a +ERR only shows a toast.
                protected void onPostExecute(Integer result) {
                    if (result != null) {
                        switch (result) {
                            case  RESULT_SUCCESS:
                                apStageIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_search_thirdsteps));
                                apStageTv.setText(R.string.save_result);
                                apStageDecalre.setText("若网络未连接可尝试手动连接");
                                mWifiChangedReceiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context context, Intent intent) {
                                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                        if (networkInfo != null && networkInfo.isConnected() && DensityUtil.isNetworkConnected(ApConfigActivity.this)) {
                                            mHandler.sendEmptyMessageDelayed(7,1000);
                                        }
                                    }
                                };
                                registerReceiver(mWifiChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                                break;
                            case RESULT_RESPONSE_TIME_OUT:
                            case  RESULT_CMD_MODE_FAILED:
                                Toast.makeText(ApConfigActivity.this, R.string.config_fail, Toast.LENGTH_SHORT).show();
                                tryAgain();
                                break;
                            case RESULT_RESPONSE_ERROR:
                                Toast.makeText(ApConfigActivity.this, R.string.response_failed, Toast.LENGTH_SHORT).show();
                                break;
                        }

                    }
                }
            }.execute(new Void[]{null, null, null});
        }
    }

    /**
     * rotateAnimation is assigned in onClick, so it is null when a Wi-Fi event started the pairing.
     */
    private void tryAgain() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        // Resets the stage icon to the first step and shows the try-again button.
        apStageIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_search_firststeps));
        apStageTv.setText( R.string.config_fail);
        mButtonTryAgain.setVisibility(View.VISIBLE);
    }

    /**
     * Registers the module with the server by MAC: owner flag 1, net type 1, the ssid extra as
     * Wi-Fi name, and houseId from preferences, empty if unset. Address and floor are added only
     * when those extras exist. A reply flag of 1 posts BIND_SUCCESS with the entity; any other
     * flag posts BIND_FAIL with its message, and a network failure posts BIND_FAIL with its error.
     * A null MAC sends nothing.
     */
    private void saveDevice(String mac) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        if ( mac != null) {
            params.put("ziId", mac);
            params.put("isOwner", "1");
            if(getIntent().getExtras().get("addressTypeCode")!=null){
                params.put("deviceAddress",getIntent().getExtras().get("addressTypeCode").toString());
            }
            params.put("wifiName", getIntent().getExtras().get("ssid").toString());
            params.put("netType", "1");
            params.put("houseId",SharedpreferencesUtil.get("houseId",""));
            if(getIntent().getExtras().get("floor")!=null){
                params.put("floor",getIntent().getExtras().get("floor").toString());
            }
            params.put("appBrandId", "110302");
            util.requestPostByAsynewApi("device/aiDevice/add?", params, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {

                    BindDeviceEntity entity = JSON.parseObject(result, BindDeviceEntity.class);
                    Log.i("bind_device", "onSuccess: " + result);
                    if (1 == entity.getFlag()) {
                        Message message = mHandler.obtainMessage(Constans.BIND_SUCCESS);
                        message.obj = entity;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage(Constans.BIND_FAIL);
                        message.obj =entity.getMsg();
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFail(String err) {

                    Message message = mHandler.obtainMessage(Constans.BIND_FAIL);
                    message.obj =err;
                    mHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Sends one AT command and waits for its reply, trying at most twice. Returns true on +ok, and
     * false on +ERR or after two silent waits. error_type, if given, receives "+ok" or "+ERR" and
     * stays empty on silence, which callers read as a timeout. The keepalive is paused for the
     * whole exchange and resumed with a delay afterwards.
     */
    private boolean sendAtCmd(String atCmd, StringBuffer error_type) {
        boolean isOK = false;
        if (this.mTestCmdRepeater != null) {
            this.mTestCmdRepeater.pause();
        }
        int i = 0;
        while (i < 2) {
            // The lock is held while sending, so the buffer is cleared and mLastCMD stamped before
            // any reply can be stored; wait releases the lock so onResponse can fill the buffer
            // and notify.
            synchronized (this.mAtResponse) {
                this.mAtResponse.setLength(0);
                if (this.mATCommand != null) {
                    this.mLastCMD = System.currentTimeMillis();
                    this.mATCommand.send(atCmd);
                }
                if ("AT+Z\r".equals(atCmd)) {
                    // the reset command gets no reply
                    isOK = true;
                } else {
                    try {
                        // A reply that is neither +ok nor +ERR, or none within 2000 ms, sends the
                        // loop round again; silence on both passes takes about 4000 ms and returns
                        // false.
                        this.mAtResponse.wait(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    String response = this.mAtResponse.toString().trim();
                    if (response.equals("+ok")) {
                        isOK = true;
                        if(error_type!=null){
                            error_type.append("+ok");
                        }
                        break;
                    } else if (response.startsWith("+ERR")) {
                        if (error_type != null) {
                            error_type.append("+ERR");
                        }
                        isOK = false;
                        break;
                    }
                }
                i++;
            }
        }
        if (this.mTestCmdRepeater != null) {
            this.mTestCmdRepeater.resumeWithDelay();
        }
        return isOK;
    }
}
