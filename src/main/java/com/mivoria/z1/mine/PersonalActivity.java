/*
 * Shows the signed-in user's "mine" page. initView first fills the name, avatar and sound checkbox
 * from values cached in SharedpreferencesUtil. If the network is up, initUserData then fetches
 * user details and posts the reply to mHandler, so callBackUiThread and initViewData redraw on the
 * UI thread. Taps on the rows open sub-screens, and the avatar opens PersonCenterActivity for a
 * result whose new name and icon come back through onActivityResult. The static
 * MainActivity.msgViewNum and MainActivity.versionId drive the two red badges, and logging out
 * blanks the stored credentials before returning to LoginActivity.
 */
package com.mivoria.z1.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.activity.MainActivity;
import com.mivoria.z1.database.entity.ResponeEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.mine.aboutversion.AboutVersionActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.feedback.FeedBackActivity;
import com.mivoria.z1.mine.messagecenter.MssageCenterActivity;
import com.mivoria.z1.mine.mydevice.MyDeviceActivity;
import com.mivoria.z1.mine.personcenter.PersonCenterActivity;
import com.mivoria.z1.mine.sevicecenter.SeviceCenterActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUrl;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppGenerUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.CircleImageView;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * 个人信息界面
 * 
 */

public class PersonalActivity extends BaseActivity {
	private CheckBox voiceCb;// 声音提示CheckBox
	private RelativeLayout mydeviceRl;// 我的设备layout
	private RelativeLayout serviceCenterRl;// 服务中心layout
	private RelativeLayout messageCenterRl;// 消息中心layout
	private RelativeLayout aboutVersionRl;// 关于版本layout
	private RelativeLayout feedBackRl;// 反馈layout
	private CircleImageView mUserIcon;// 用户头像
	private TextView mUsername;// 用户名称
	private Button mExit;// 退出账户Btn
	/**
	 * Holds the value stored under "userphone", not "userId", and it is sent as the userId
	 * parameter in initUserData.
	 */
	private String userId;
	private TitleView mTitle;
	/**
	 * Last user detail from a successful fetch; null until one arrives, and it is passed to
	 * PersonCenterActivity on avatar clicks.
	 */
	private ResponeEntity.Obj mMine;
	private TextView redCircleMe;
	private TextView redCircleFind;

	/**
	 * Stays 0 until onActivityResult receives a new icon and sets it to 1; after that, avatar
	 * clicks stop attaching mMine to the intent.
	 */
	private int iconTag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		// initView must run before initListener, which attaches to the views found there, and
		// before initUserData, which reads userId.
		initView();
		initListener();
		// Without a network no request is sent, so the cached values shown by initView stay on
		// screen.
		if (DensityUtil.isNetworkConnected(PersonalActivity.this)) {
			initUserData();
		}else {
			ToastUtil.show(PersonalActivity.this, R.string.Unconnected_network);
		}

	}

	private void initView() {
		voiceCb = (CheckBox) findViewById(R.id.cb_voice);
		redCircleMe = (TextView) findViewById(R.id.tv_notify_red_circle);
		redCircleFind = (TextView) findViewById(R.id.tv_notify_red_circle_find);
		mExit = (Button) findViewById(R.id.btn_exit);
		userId = SharedpreferencesUtil.get("userphone", "");
		mUserIcon = (CircleImageView) findViewById(R.id.civ_personl);
		mUsername = (TextView) findViewById(R.id.tv_user);
		mydeviceRl = (RelativeLayout) findViewById(R.id.rl_person_mydevice);
		serviceCenterRl = (RelativeLayout) findViewById(R.id.rl_person_service_center);
		messageCenterRl = (RelativeLayout) findViewById(R.id.rl_person_message_center);
		aboutVersionRl = (RelativeLayout) findViewById(R.id.rl_person_about_version);
		feedBackRl = (RelativeLayout) findViewById(R.id.rl_person_iv_person_feed_back);
		mTitle = (TitleView) findViewById(R.id.title_personl);
		mTitle.setHead(R.string.mine);
		mTitle.clearBackGroud();

		// Shows the avatar URL saved by an earlier initViewData, so a picture appears before the
		// fetch returns.
		if (SharedpreferencesUtil.get("usericon", "").toString() != null) {
			ImageLoader.getInstance().displayImage(SharedpreferencesUtil.get("usericon", "").toString(), mUserIcon,
					UniKongApp.getHiApp().getImageLoaderOption());
		}
		if (SharedpreferencesUtil.get("userName", "").toString() != null) {
			mUsername.setText(SharedpreferencesUtil.get("userName", "").toString());
		}

		if (MainActivity.msgViewNum != 0) {
			redCircleFind.setText(MainActivity.msgViewNum + "");
			redCircleFind.setVisibility(View.VISIBLE);
		}
		// onResume runs right after onCreate and, when a version name is available, overrides this
		// visibility by comparing versions instead.
		if (MainActivity.msgViewNum != 0) {
			redCircleMe.setVisibility(View.VISIBLE);
		}
		// The checkbox mirrors the stored "voice" flag, and onClick writes it back on each tap.
		if (SharedpreferencesUtil.get("voice")) {
			voiceCb.setChecked(true);
		} else {
			voiceCb.setChecked(false);
		}


	}

	/**
	 * 设置显示内容
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Checked again on every resume, so the badge follows changes to MainActivity.msgViewNum
		// made while other screens were in front; a count of 0 hides it.
		if (MainActivity.msgViewNum != 0) {
			redCircleFind.setText(MainActivity.msgViewNum + "");
			redCircleFind.setVisibility(View.VISIBLE);
		} else {
			redCircleFind.setVisibility(View.GONE);
		}
		// The badge shows when the stored MainActivity.versionId differs from the installed
		// version name, for example "1.2.0" against "1.1.0". If no version name is found, the
		// visibility is left as it was.
		if (AppGenerUtil.getVersionName(this) != null) {
			if (!MainActivity.versionId.equals(AppGenerUtil.getVersionName(this))) {
				redCircleMe.setVisibility(View.VISIBLE);
			}else{
				redCircleMe.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 监听
	 */
	private void initListener() {
		// Passing this sends every tap to onClick below, which picks the action by view id.
		voiceCb.setOnClickListener(this);
		mUserIcon.setOnClickListener(this);
		mydeviceRl.setOnClickListener(this);
		serviceCenterRl.setOnClickListener(this);
		messageCenterRl.setOnClickListener(this);
		aboutVersionRl.setOnClickListener(this);
		feedBackRl.setOnClickListener(this);
		mExit.setOnClickListener(this);
		mTitle.setTitleListener(new OnTitleItemClickListener() {

			@Override
			public void onFunctionText() {

			}

			@Override
			public void onFunction() {

			}

			@Override
			public void onBack() {
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_person_mydevice:
			// 我的设备
			startActivity(new Intent(PersonalActivity.this, MyDeviceActivity.class));
			break;
		case R.id.rl_person_service_center:
			// 服务中心
			startActivity(new Intent(PersonalActivity.this, SeviceCenterActivity.class));
			break;
		case R.id.rl_person_message_center:
			// 消息中心
			startActivity(new Intent(PersonalActivity.this, MssageCenterActivity.class));
			break;
		case R.id.rl_person_about_version:
			// 关于版本
			startActivity(new Intent(PersonalActivity.this, AboutVersionActivity.class));
			break;
		case R.id.rl_person_iv_person_feed_back:
			// 反馈
			startActivity(new Intent(PersonalActivity.this, FeedBackActivity.class));
			break;
		case R.id.btn_exit:
			// 退出
			logOut();
			break;
		case R.id.cb_voice:
			// The CheckBox toggles before the click listener runs, so isChecked already holds the
			// new state that gets saved.
			if (voiceCb.isChecked()) {
				SharedpreferencesUtil.save("voice", true);
			} else {
				SharedpreferencesUtil.save("voice", false);
			}
			break;

		case R.id.civ_personl:
			Intent intent = new Intent(PersonalActivity.this, PersonCenterActivity.class);
			// mMine may still be null here if the detail fetch has not succeeded yet.
			if(iconTag == 0){
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", mMine);
				intent.putExtras(bundle);
			}
			// Request code 1006 must match the case in onActivityResult, or the returned name and
			// icon are ignored.
			startActivityForResult(intent, 1006);
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void logOut() {

		ConfirmDialog exitDialog = new ConfirmDialog(this, new Callback() {
			@Override
			public void callback(int id) {
				// Only id 1 clears the session; any other id leaves everything untouched.
				if (id == 1) {
					// Blanks six keys. "usericon" and "voice" keep their stored values.
					SharedpreferencesUtil.save("userphone", "");
					SharedpreferencesUtil.save("userId", "");
					SharedpreferencesUtil.save("userName", "");
					SharedpreferencesUtil.save("usersex", "");
					SharedpreferencesUtil.save("sessionId", "");
					SharedpreferencesUtil.save("password", "");

					finish();
					Intent intent = new Intent(PersonalActivity.this, LoginActivity.class);
					// CLEAR_TOP brings an existing LoginActivity in the task to the top instead of
					// stacking it above other screens.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		exitDialog.setContent(R.string.sure_exit);
		exitDialog.setCancleBtn(R.string.cancel);
		exitDialog.setSureBtn(R.string.sure);
		exitDialog.setCancelable(false);
		exitDialog.show();
	}

	/**
	 * 获取个人信息
	 */
	private void initUserData() {
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", userId);
		Log.i("personals", "PersonalActivity initUserData()");
		// The callbacks only post Messages to mHandler and never touch views, so all view updates
		// happen in callBackUiThread.
		NetWorkUtil.instans().requestGetByAsy("user/getUserInfoDetail?", params, new NetWorkUtil.ReqCallBack() {

			@Override
			public void onSuccess(String result) {
				Log.i("personals", result);
				ResponeEntity respone = JSON.parseObject(result, ResponeEntity.class);
				// Flag -401 maps to GET_USER_SESSION_NULL with the data, 1 to success with the
				// obj, and any other flag to failure with the server's msg.
				if (respone.getFlag() == -401) {
					Message message = mHandler.obtainMessage();
					message.what = Constans.GET_USER_SESSION_NULL;
					message.obj = respone.getData();
					mHandler.sendMessage(message);
				} else if (respone.getFlag() == 1) {// 成功
					Message message = mHandler.obtainMessage();
					message.what = Constans.GET_USER_DETAIL_SUCCESS;
					message.obj = respone.getObj();
					mHandler.sendMessage(message);
				} else {// 失败
					Message message = mHandler.obtainMessage();
					message.what = Constans.GET_USER_DETAIL_FAIL;
					message.obj = respone.getMsg();
					mHandler.sendMessage(message);
				}
			}

			@Override
			public void onFail(String errorMsg) {
				Log.i("personal", errorMsg);
				Message message = mHandler.obtainMessage();
				message.what = Constans.GET_USER_DETAIL_FAIL;
				message.obj = errorMsg;
				mHandler.sendMessage(message);
			}
		});


	}

	@Override
	public void callBackUiThread(Message msg) {
		// Only the success message is acted on here; the session and failure messages are not
		// handled in this method.
		if (msg.what == Constans.GET_USER_DETAIL_SUCCESS) {
			mMine = (ResponeEntity.Obj) msg.obj;
			initViewData(mMine);
		}
	}

	private void initViewData(ResponeEntity.Obj obj) {
		if (obj != null) {
			// A photoVersion of "0" gives SERVER_URL_PHOTO + id + ".png". Otherwise the version is
			// appended, for example id 42 and version 3 give SERVER_URL_PHOTO + "42_3.png". The
			// URL is saved under "usericon" so the next initView can show it.
			if (obj.getPhotoVersion().toString() != null && "0".equals(obj.getPhotoVersion().toString())) {
				String url = NetWorkUrl.SERVER_URL_PHOTO + obj.getUser().getId() + ".png";
				ImageLoader.getInstance().displayImage(url, mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());
				SharedpreferencesUtil.save("usericon", url);
			} else {
				String url = NetWorkUrl.SERVER_URL_PHOTO + obj.getUser().getId() + "_" + obj.getPhotoVersion() + ".png";
				ImageLoader.getInstance().displayImage(url, mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());
				SharedpreferencesUtil.save("usericon", url);
			}
			if (obj.getUserName() != null) {
				mUsername.setText(obj.getUserName());
			}

		} else {
			// With no detail object, the phone value stands in for the name and the picture file
			// name, and this URL is not saved.
			mUsername.setText(SharedpreferencesUtil.get("userphone", ""));
			String url = NetWorkUrl.SERVER_URL_PHOTO + SharedpreferencesUtil.get("userphone", "") + ".png";
			ImageLoader.getInstance().displayImage(url, mUserIcon, UniKongApp.getHiApp().getImageLoaderOption());
		}
	}

	/**
	 * 头像昵称界面数据回送
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1006:
			// 获取头像,获取昵称

			if (data != null && data.getExtras().get("data") != null) {
				mUsername.setText((String) data.getExtras().get("data"));
				if (mMine != null) {
					mMine.setUserName((String) data.getExtras().get("data"));
				}
			}
			// The "icon" extra is displayed but not saved under "usericon", so a fresh screen
			// shows the stored URL until the next fetch.
			if (data != null && (data.getExtras().get("icon")) != null) {
				ImageLoader.getInstance().displayImage((data.getExtras().get("icon")).toString(), mUserIcon,
						UniKongApp.getHiApp().getImageLoaderOption());
				iconTag = 1;
			}

			break;

		default:
			break;
		}
	}
}
