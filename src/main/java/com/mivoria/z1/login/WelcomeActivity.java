/*
 * Splash screen that decides where the app goes at launch. On the first onResume it asks the
 * server for a token and version data when connected, or goes straight to initNext when not; the
 * token reply is written to shared preferences in callBackUiThread and then also leads to
 * initNext. initNext stores a default port if none exists, asks for the location and then the
 * storage permission, and whatever the answers are schedules a routing message one second later
 * based on the stored "sessionId" and "startUpImgUrl". callBackUiThread handles those routing
 * messages by starting the ad, main or login screen and finishing itself.
 */
package com.mivoria.z1.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.TokenEntity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppGenerUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.MainActivity4;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 描    述：启动页
 */

public class WelcomeActivity extends BaseActivity {
    /** 去登陆 */
    private final static int FLAG_TO_LOGIN = 1001;
    /** 去引导界面  */
    private final static int FLAG_TO_GUIDER = 1002;
    /** 去启动广告 */
    private final static int FLAG_TO_GESTURE = 1003;
    /** 去主界面 */
    private final static int FLAG_TO_MAIN = 1004;
    /** 启动流程是否已开始 */
    private boolean mStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }
    @Override
    public boolean enableSliding(){
        return  false;
    }
    @Override
    public void onResume(){
        super.onResume();
        if (mStarted) {
            return;
        }
        // Set before any request or permission dialog, since a system permission dialog pauses and
        // resumes the activity and would otherwise restart the startup flow.
        mStarted = true;
        //有网络
        if (DensityUtil.isNetworkConnected(WelcomeActivity.this) && DensityUtil.isNetConnected(WelcomeActivity.this)){
            // onResume runs on every return to this screen, but the token request and the routing
            // run only once.
            getToken();
        }else {
            initNext();
        }
    }
    /**
     * 获取token
     */
    private void getToken() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> TokenMaps = new HashMap<>();
        TokenMaps.put("appId", "YOUR_APP_ID");
        TokenMaps.put("appSecret", "YOUR_APP_SECRET");
        netWorkUtil.requestPostByAsynewApi("expose/getTokenAndVers?", TokenMaps, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getToken", "onSuccess: " + result);
                TokenEntity tokenEntity = JSON.parseObject(result, TokenEntity.class);
                // Flag 1 sends GET_TOKEN_SUCCESS with the entity; any other flag, and onFail
                // below, send GET_TOKEN_FAIL, so every outcome of the request still reaches
                // initNext.
                switch (tokenEntity.getFlag()) {
                    case 1:
                        Message msgSuccess = mHandler.obtainMessage(Constans.GET_TOKEN_SUCCESS);
                        msgSuccess.obj = tokenEntity;
                        mHandler.sendMessage(msgSuccess);
                        break;
                    default:
                        Message msgfailed = mHandler.obtainMessage(Constans.GET_TOKEN_FAIL);
                        msgfailed.obj = tokenEntity.getMsg();
                        mHandler.sendMessage(msgfailed);
                        break;
                }
            }
            @Override
            public void onFail(String error) {
                Log.i("getToken", "onSuccess: " + error);
                Message msgfailed = mHandler.obtainMessage(Constans.GET_TOKEN_FAIL);
                msgfailed.obj = error;
                mHandler.sendMessage(msgfailed);
            }
        });
    }

    /**
     * 申请权限，之后决定跳转的页面
     */
    private synchronized void initNext() {
        // The default port is written only when the key is absent, so a port already saved is
        // kept.
        if (SharedpreferencesUtil.get("port", null) == null) {
            SharedpreferencesUtil.save("port", "25533");
        }

        // The storage request runs from both callbacks, so refusing location does not stop
        // startup.
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.ACCESS_FINE_LOCATION),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        setPermission();
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        setPermission();
                    }
                });
    }

    /**
     * 设置权限
     */
    private void setPermission() {
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        // The ad screen wins whenever an ad image URL is stored, regardless of
                        // session; otherwise a stored session goes to the main screen and none
                        // goes to login. Each routing message is delayed 1000 ms, so the splash
                        // stays visible for at least that long.
                        if (!TextUtils.isEmpty(SharedpreferencesUtil.get("sessionId", ""))) {
                            if (!TextUtils.isEmpty(SharedpreferencesUtil.get("startUpImgUrl", ""))) {
                                mHandler.sendEmptyMessageDelayed(FLAG_TO_GESTURE, 1000);
                            } else {
                                mHandler.sendEmptyMessageDelayed(FLAG_TO_MAIN, 1000);
                            }
                        } else {
                            if (!TextUtils.isEmpty(SharedpreferencesUtil.get("startUpImgUrl", ""))) {
                                mHandler.sendEmptyMessageDelayed(FLAG_TO_GESTURE, 1000);
                            } else {
                                mHandler.sendEmptyMessageDelayed(FLAG_TO_LOGIN, 1000);
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        // Same routing as when storage is granted, so the permission answer never
                        // changes the destination.
                        if (!TextUtils.isEmpty(SharedpreferencesUtil.get("sessionId", ""))) {
                            if (!TextUtils.isEmpty(SharedpreferencesUtil.get("startUpImgUrl", ""))) {
                                mHandler.sendEmptyMessageDelayed(FLAG_TO_GESTURE, 1000);
                            } else {
                                mHandler.sendEmptyMessageDelayed(FLAG_TO_MAIN, 1000);
                            }
                        } else {
                            if (!TextUtils.isEmpty(SharedpreferencesUtil.get("startUpImgUrl", ""))) {
                                mHandler.sendEmptyMessageDelayed(FLAG_TO_GESTURE, 1000);
                            } else {
                                mHandler.sendEmptyMessageDelayed(FLAG_TO_LOGIN, 1000);
                            }
                        }
                    }
                });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case FLAG_TO_GUIDER:{//引导页
                startActivity(new Intent(this, GuiderActivity.class));
                overridePendingTransition(R.anim.activity_exit_in, R.anim.activity_exit_out);
                finish();
                break;
            }
            case FLAG_TO_LOGIN:{//去登陆
                startActivity(new Intent(this, LoginActivity.class));
                finish(); //添加这句finish主Activity，下次登录就不会再重走此Activity了
                break;
            }
            case FLAG_TO_GESTURE:{//去广告页面
                startActivity(new Intent(this, AdinfoActivity.class));
                finish();
                break;
            }
            case FLAG_TO_MAIN:{//去主界面
                startActivity(new Intent(this, MainActivity4.class));
                finish();
                break;
            }

            case Constans.GET_TOKEN_FAIL:{
                // A failed token request falls back to routing with the preferences as they were.
                initNext();
                break;
            }
            case Constans.GET_TOKEN_SUCCESS:{
                TokenEntity entity = (TokenEntity) msg.obj;
                // A token that differs from the stored one (after trimming) clears sessionId, so
                // routing then leads to login unless an ad image URL is set; on first run the
                // stored value is "" and the new token is then saved.
                if (!SharedpreferencesUtil.get("tokenId","").equals(entity.getData().getToken().toString().trim()))
                    SharedpreferencesUtil.save("sessionId", "");  //需要重新登录
                SharedpreferencesUtil.save("tokenId", entity.getData().getToken().toString().trim());
                // 启动广告图：没有时清掉，initNext 就不再去广告页
                SharedpreferencesUtil.save(Constans.ADIMAGEURL, entity.getData().getStartUpImgUrl());
                String aver = entity.getData().getAndroidVersions() == null ? null : entity.getData().getAndroidVersions().toString();
                if (aver != null) {
                    AppGenerUtil.getPackageVersion(this);
                    Arrays.asList(aver.split(","));
                    // Either branch continues with initNext, so routing happens whether or not
                    // version data came back.
                    initNext();
                } else {
                    initNext();
                }

                break;
            }
            case Constans.CLOSE_THIS_ACTIVITY:
                // Finishes this screen when CLOSE_THIS_ACTIVITY is posted to the handler.
                finish();
                break;
        }
    }
}
