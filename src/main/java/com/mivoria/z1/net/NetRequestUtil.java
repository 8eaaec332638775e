/*
 * Sends an asynchronous GET for a device's last status and turns the reply into messages on the
 * inherited mHandler: the parsed state entity on success, otherwise error text.
 */
package com.mivoria.z1.net;

import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;

import java.util.HashMap;

public class NetRequestUtil extends BaseActivity {

    @Override
    public void callBackUiThread(Message message) {

    }

    private void queryDeviceLastInfo(String device_id, String device_type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", device_id);
        map.put("deviceType", device_type);
        // Both arguments become the deviceId and deviceType query values, and the method returns
        // before either callback runs.
        NetWorkUtil.instans().requestGetByAsy("subset/getLastStatus?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + result);
                DeviceStateEntity entity = JSON.parseObject(result, DeviceStateEntity.class);
                // A flag of 1 counts as success; any other value becomes a failure carrying the
                // server's message.
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_SUCCESS);
                    message.obj = entity;
                    message.arg1 = R.string.position;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String result) {
                // Request failures reuse the failure code, so the receiver handles them like
                // server rejections, with the raw result as obj.
                Message message = mHandler.obtainMessage(Constans.QUERY_DEVICE_LASTINFO_FAIL);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }
}
