// Stand-in for the Tuya SDK, which no registry serves: how a TuyaActivator reports. onStep gets
// "device_find" with the device id, then "device_bind_success" with the DeviceBean, before
// onActiveSuccess; onError gets "timeout" when no device answered in time, or "network" with the
// socket's message.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaSmartActivatorListener {
    void onError(String errorCode, String errorMsg);

    void onActiveSuccess(DeviceBean devResp);

    void onStep(String step, Object data);
}
