/*
 * Uploads voice files in the background. A caller starts the service with an Intent that carries a
 * "data" list of file paths and a "messageId" string. When the list has entries, startUpload
 * builds a query URL from the id plus the stored token and session values and passes the paths to
 * NetWorkUtil.uploadImg. Either callback then stops the service.
 */
package com.mivoria.z1.baiduai;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mivoria.z1.net.NetWorkUrl;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.util.List;

public class UploadVoiceService extends Service {
	private static final String TAG = "uploadVoice";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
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

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG,"onStartCommand: start");

		// A null intent or missing extras gives null paths, so nothing is uploaded; the cast to
		// List<String> is unchecked.
		List<String> mPath = (intent == null || intent.getExtras() == null) ? null : (List<String>) intent.getExtras().get("data");//获取待上传的语音文件路径集合

		if (mPath != null && mPath.size() > 0) {
			Log.i("gaojie", "UploadHeadIconService onStartCommand()" + mPath.size() + "---" + mPath.get(0).toString());
		}
		String messageId = intent == null ? null : intent.getStringExtra("messageId");

		if (mPath != null && mPath.size() > 0) {
			//开启上传
			startUpload(mPath, messageId);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void startUpload(List<String> mPath, String messageId) {

		StringBuffer sb = new StringBuffer();
		// The id is appended right after UPLOAD_VOICE, so with id "42" and no stored token the URL
		// ends "messageId=42&voiceFile&tokenId=null&session=…".
		sb.append(NetWorkUrl.UPLOAD_VOICE)
				.append("messageId="+ messageId)
				.append("&" + "voiceFile" )
				.append("&" + "tokenId=" + SharedpreferencesUtil.get("tokenId","null"))
				.append("&" + "session=" + SharedpreferencesUtil.get("sessionId","null"));

		NetWorkUtil.instans().uploadImg(mPath, sb.toString(),"3",new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("startUpload", "UploadHeadIconService onSuccess()123456789次" + result);

				// Calling stopSelf() without a startId stops the service even if a later start
				// request is still uploading.
				stopSelf();//停止服务
			}
			@Override
			public void onFail(String result) {
				Log.i("startUpload", "UploadHeadIconService onSuccess()1234次" + result);

				stopSelf();//停止服务
			}
		});
	}


}
