/*
 * Sends device commands to the server and turns error results into short toasts. execSend issues a
 * GET with a command and ziId, while subsetControl posts an operation for a sub-device, taking its
 * identifiers from an AllDeviceEntity bean. Every toast is posted as a Runnable to MainHandler, a
 * lazily created singleton Handler bound to the main looper, rather than shown directly inside a
 * network callback. A response whose flag is 1 produces no feedback.
 */
package com.mivoria.z1.version5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;

import java.util.HashMap;

public class ExecSendUtil {
    /**
     * ExecSendUtil has no instance fields; getInstance creates the object on its first call
     * without any locking.
     */
    private static ExecSendUtil instance;

    public static ExecSendUtil getInstance() {

        if (instance == null) {
            instance = new ExecSendUtil();
        }
        return instance;
    }

    // 子设备控制接口，按设备编号、型号和类型控制
    private void subsetControl(final Context context, String oper, String ziId, String deviceId, String deviceModel, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        // Builds the same request as the public subsetControl, but takes the identifiers directly
        // and skips ShakeUtil. It also shows a toast when the request fails.
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        params.put("oper", oper);
        // params are sent together with the literal "{}" as the body argument.
        netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String data) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + data);
                final SimpleEntty shareSuc = JSON.parseObject(data, SimpleEntty.class);
                // Only a flag other than 1 is shown; posting through MainHandler creates the toast
                // on the main thread whichever thread delivers the callback.
                if (1 != shareSuc.getFlag()) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, shareSuc.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFail(final String data) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        });
    }

    // 发送指令
    public static void execSend(final Context context, String cmd, String ziId) {
        // Only cmd and ziId are sent, with no device identifiers.
        final NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", cmd);
        map.put("ziId", ziId);
        util.requestGetByAsy("exec/send?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                ToastUtil.i("execSend", response);
                final SimpleEntty obj = JSON.parseObject(response, SimpleEntty.class);
                if (1 != obj.getFlag()) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, obj.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFail(final String message) {
                // A failed request shows its failure text as a toast.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    // 子设备控制接口
    public static void subsetControl(final Context context, String oper, String ziId, AllDeviceEntity.DataBean.DeviceBean bean) {
        // ShakeUtil.setShake runs before the request is sent, so it runs whatever the outcome.
        ShakeUtil.setShake(context);
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        // The bean's id becomes deviceId, and its model and type fill the other two keys.
        params.put("deviceId", bean.getId());
        params.put("deviceModel", bean.getDeviceModel());
        params.put("deviceType", bean.getDeviceType());
        params.put("ziId", ziId);
        params.put("oper", oper);
        netWorkUtil.requestPostByAsyBody("subset/control?", params, "{}", new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String data) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + data);
                final SimpleEntty shareSuc = JSON.parseObject(data, SimpleEntty.class);
                if (1 != shareSuc.getFlag()) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, shareSuc.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            // Unlike execSend, a failed request shows nothing to the user here.
            @Override
            public void onFail(String data) {
            }

        });
    }

    public static class MainHandler extends Handler {

        /**
         * volatile together with the double check in getInstance lets only one instance be
         * created, and every thread sees it fully built.
         */
        private static volatile MainHandler mInstance;
        //使得handler能够在主线程更新ui
        private MainHandler() {
            // Binding to the main looper makes every posted Runnable run on the UI thread.
            super(Looper.getMainLooper());
        }

        public static MainHandler getInstance() {
            if (mInstance == null) {
                synchronized (MainHandler.class) {
                    if (mInstance == null) {
                        mInstance = new MainHandler();
                    }
                }
            }
            return mInstance;
        }
    }
}
