/*
 * Runs an upload outside any Activity. onStartCommand reads a list of file paths from the intent's
 * "data" extra, along with "parentId" and "TAG". startUpload then builds the request URL and hands
 * the list to NetWorkUtil. The tag, kept in the picTag field, picks the avatar or the feedback
 * endpoint and is read again in the callback. There, an avatar success clears the saved
 * "usericon", and a feedback success posts the returned data with a trailing ";" on EventBus; both
 * outcomes stop the service.
 */
package com.mivoria.z1.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.net.NetWorkUrl;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 *	实现不是Activity的  上传图片的功能的后台服务
 */
public class UploadHeadIconService extends Service {
	private static final String TAG = "uploadImg";
	/**
	 * Keeps its value between start commands; only a non-null "TAG" extra replaces it, so a start
	 * without one reuses the last tag.
	 */
	private String picTag = "1";//1 是头像 4是反馈意见
	private String picPosition = "0";

	/**
	 * 创建Service
	 */
	@Override
	public void onCreate() {
		Log.i(TAG, "ExampleService-onCreate");
		super.onCreate();
	}
	/**
	 * 启动Service
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "ExampleService-onStart");
		super.onStart(intent, startId);
	}
	/**
	 * 执行Service
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand: start");
		// Android may deliver a null intent when it restarts the service; nothing is uploaded
		// then.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		Bundle bundle = intent.getExtras();
		// Expects a List<String> under "data"; a missing key gives null and no upload starts.
		List<String> mDatas = (List<String>)bundle.get("data");
		if (mDatas != null && mDatas.size() > 0) {
			Log.i("uploadDebug","UploadHeadIconService onStartCommand()" + mDatas.size() + "---" + mDatas.get(0).toString());
		}
		String parentId = intent.getStringExtra("parentId");

		if(intent.getStringExtra("TAG") != null){//1 是头像 4是反馈意见
			picTag= intent.getStringExtra("TAG");
		}
		if(mDatas != null && mDatas.size()>0){
			startUpload(mDatas, parentId,intent);
		}
		return super.onStartCommand(intent, flags, startId);
	}



	/**
	 * 执行上传的方法
	 * @param mDatas
	 * @param parentId
	 */
	private void startUpload(final List<String> mDatas, String parentId, final Intent intent) {
		StringBuffer buffer = new StringBuffer();
		// A tag other than "1" or "4" appends no endpoint, so the URL then begins with the token
		// parameters.
		if (picTag.equals("1")){//如果是 修改的头像
			buffer.append(NetWorkUrl.ADD_TALK_IMG);
			buffer.append("parentId=" + parentId);
			buffer.append("&type=" + "avatar");
			buffer.append("&avatar");
		}else if (picTag.equals("4")){
			buffer.append(NetWorkUrl.FEEDBACK_UPLOAD);
			buffer.append("parentId=" + parentId);
			buffer.append("&type=" + "attachment");
			buffer.append("&attachment");
		}
		buffer.append("&tokenId=" + SharedpreferencesUtil.get("tokenId", "null"));
		buffer.append("&session=" + SharedpreferencesUtil.get("sessionId", "null"));

		// The callback reads picTag when the result arrives, not when the call was made, so a
		// later start command with another tag changes how this result is handled.
		NetWorkUtil.instans().uploadImg(mDatas, buffer.toString(), picTag, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String t) {
				Log.i("uploadDebug","UploadHeadIconService onSuccess()123456789次" + t);
				if (picTag.equals("1")){
					SharedpreferencesUtil.save("usericon","");
				}else if (picTag.equals("4")){
					SimpleEntty oEntty = JSON.parseObject(t,SimpleEntty.class);
					// The feedback position comes from the original intent's Integer extra
					// "mDatas", separate from the path list under "data".
					Integer mInteger = (Integer)intent.getExtras().get("mDatas");
					int position = mInteger.intValue();
					if (1 == position){
						EventBus.getDefault().post(new EventBusEntity(oEntty.getData()+";"));
					}else{
						EventBus.getDefault().post(new EventBusEntity(oEntty.getData()+";"));
					}

				}

				// Both callbacks call stopSelf, so the service ends as soon as any upload result
				// arrives.
				UploadHeadIconService.this.stopSelf();//结束了
			}

			@Override
			public void onFail(String t) {
				Log.i("uploadDebug","UploadHeadIconService onSuccess()1234次" + t);
				UploadHeadIconService.this.stopSelf();//结束了
			}
		});

	}



	
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so binding returns null.
		return null;
	}

}
