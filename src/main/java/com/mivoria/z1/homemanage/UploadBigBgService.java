/*
 * Uploads a list of house images to the server from a started service, then stops itself.
 * onStartCommand reads the image list from the "data" extra and the house id from "parentId". Only
 * when the list is non-empty does it build the upload URL with the house id and the stored token
 * and session values. The upload callback calls stopSelf on both success and failure.
 */
package com.mivoria.z1.homemanage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mivoria.z1.net.NetWorkUrl;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.util.List;

public class UploadBigBgService extends Service {
    private static final String TAG="uploadImg";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        Log.i(TAG, "ExampleService-onCreate");

        super.onCreate();

    }

    @Override

    public void onStart(Intent intent, int startId) {

        Log.i(TAG, "ExampleService-onStart");

        super.onStart(intent, startId);

    }
    //在这个方法中获取到信息以及携带信息
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(TAG, "onStartCommand: start");

        // A restarted service may receive a null intent, so both extras fall back to null and no
        // upload starts.
        List<String> images = intent != null && intent.getExtras() != null
                ? (List<String>) intent.getExtras().get("data") : null;
        String parentId = intent != null ? intent.getStringExtra("parentId") : null;



        if (images != null && images.size() > 0) {
        Log.i("uploadDebug","UploadHeadIconService onStartCommand()"+images.size()+"---"+images.get(0).toString());

        startUpload(images,parentId);

        }

        return super.onStartCommand(intent, flags, startId);

    }
    private void startUpload(List<String> images, String parentId) {
        // Builds the query on the upload URL: the house id, a bare housePicFile key, then the
        // stored token and session ids.
        StringBuffer buffer = new StringBuffer()
                .append(NetWorkUrl.UPLOAD_HOUSE_PIC) //上传图片到服务器
                .append("houseId="+parentId)
                .append("&housePicFile")
                .append("&tokenId="+SharedpreferencesUtil.get("tokenId", "null"))
                .append("&session="+SharedpreferencesUtil.get("sessionId", "null"))
                ;

        NetWorkUtil.instans().uploadImg(images, buffer.toString(),"2",new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        Log.i("startUpload", "UploadHeadIconService onSuccess()123456789次" + result);
                        stopSelf();
                    }

                    @Override
                    public void onFail(String error) {
                        Log.i("startUpload", "UploadHeadIconService onSuccess()1234次" +error);
                        stopSelf();
                    }
                });


    }


}
