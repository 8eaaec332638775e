/*
 * The setters only store the Wi-Fi credentials, the token and the mode; start() then builds a new
 * TuyaActivator from them, after stopping any earlier one, and turns its callbacks into numbered
 * handler messages. mMode is read inside the callbacks, so calling setEC or setAP during pairing
 * changes which code a later success or failure uses. cancel() and onDestroy() stop the activator
 * and drop it.
 */
package com.mivoria.z1.wifi.switcher;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.sdk.TuyaActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Pairs a Tuya device in EC or AP mode and reports each step to the screen's handler: 2/4 EC/AP
 * activation failed, 3/5 EC/AP activated (a Result holding the DeviceBean), 6 network error,
 * 7 device found, 8 device bound.
 */
public class DeviceBindModel implements IDeviceBindModel {
    /** The screen counts down 100 seconds. */
    private static final long CONFIG_TIME_OUT = 100 * 1000;

    private final SafeHandler mHandler;
    /**
     * EZ is the mode the message codes call EC; it yields codes 2 and 3.
     */
    private TuyaActivator.Mode mMode = TuyaActivator.Mode.EZ;
    private String mSsid;
    private String mPasswd;
    private String mToken;
    private TuyaActivator mActivator;

    public DeviceBindModel(Context context, SafeHandler handler) {
        mHandler = handler;
    }

    @Override
    public void setEC(String ssid, String passwd, String tuyaToken) {
        set(TuyaActivator.Mode.EZ, ssid, passwd, tuyaToken);
    }

    @Override
    public void setAP(String ssid, String passwd, String tuyaToken) {
        set(TuyaActivator.Mode.AP, ssid, passwd, tuyaToken);
    }

    private void set(TuyaActivator.Mode mode, String ssid, String passwd, String tuyaToken) {
        mMode = mode;
        mSsid = ssid;
        mPasswd = passwd;
        mToken = tuyaToken;
    }

    @Override
    public void start() {
        // Stopping the previous activator first means a second start() never leaves two pairings
        // running.
        cancel();
        mActivator = new TuyaActivator(mMode, mSsid, mPasswd, mToken, CONFIG_TIME_OUT, new ITuyaSmartActivatorListener() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                // Only the "network" error code gets its own message, 6, carrying errorMsg; every
                // other code becomes the mode's failure message, 2 or 4.
                if ("network".equals(errorCode)) {
                    mHandler.obtainMessage(6, errorMsg).sendToTarget();
                } else {
                    configFailure();
                }
            }

            @Override
            public void onActiveSuccess(DeviceBean devResp) {
                // The mode is read when success arrives: EZ sends 3 and AP sends 5, each with the
                // device wrapped in a Result.
                mHandler.obtainMessage(mMode == TuyaActivator.Mode.EZ ? 3 : 5, new Result(devResp)).sendToTarget();
            }

            @Override
            public void onStep(String step, Object data) {
                // Any other step name is ignored.
                if ("device_find".equals(step)) {
                    mHandler.obtainMessage(7, data).sendToTarget();
                } else if ("device_bind_success".equals(step)) {
                    mHandler.obtainMessage(8, data).sendToTarget();
                }
            }
        });
        mActivator.start();
    }

    @Override
    public void configFailure() {
        // The empty message carries no reason; only the code tells the screen which mode failed.
        mHandler.sendEmptyMessage(mMode == TuyaActivator.Mode.EZ ? 2 : 4);
    }

    @Override
    public void cancel() {
        if (mActivator != null) {
            mActivator.stop();
            // Clearing the field makes a second cancel a no-op.
            mActivator = null;
        }
    }

    public void onDestroy() {
        cancel();
    }
}
