package com.mivoria.z1.new433;

import com.mivoria.z1.net.NetWorkUtil;

import okhttp3.OkHttpClient;

/** Whether the app's requests have all been answered and their callbacks have run. */
final class Requests {

    private Requests() {
    }

    static boolean settled() throws Exception {
        java.lang.reflect.Field client = NetWorkUtil.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        return ((OkHttpClient) client.get(NetWorkUtil.instans())).dispatcher().runningCallsCount() == 0;
    }
}
