/*
 * Shows the about screen. onCreate registers the WeChat API, shows the installed version and runs
 * checkUpdate(1) with whatever MainActivity4.versionId and DifferConstans.versionUrl hold at that
 * moment. Tapping the update row posts the user state to the server. A successful reply writes a
 * new version id and download URL into those two statics and then calls checkUpdate(2), so both
 * checks read shared static state and the writes must come first. The QR image and its text share
 * a bundled picture to WeChat, and the hotline row asks for confirmation and runtime permissions
 * before dialling.
 */
package com.mivoria.z1.mine.aboutversion;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.VersionEntity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.fragment.person.PersonFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.util.UpdateAppUtils;
import com.mivoria.z1.mine.feedback.FeedBackActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppGenerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

/**
 * 关于版本,检测客服热线,检测版本声明和更新
 */

public class AboutVersionActivity extends BaseActivity implements IWXAPIEventHandler {
	private RelativeLayout versionDecalreRl;
	private RelativeLayout versionUpdateRl;
	private TextView serviceHotlineTv;
	private ImageView iv_code;
	private RelativeLayout scoreRl;
	private TextView tv_version;
	private TextView tv_public_goto;
	/**
	 * Created in onCreate; showDioalog uses it to check for an installed WeChat and to send the
	 * share request.
	 */
	private IWXAPI iwxapi;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_version);
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// Passes the launching intent with this as the handler; onReq and onResp are empty, so no
		// WeChat callbacks are acted on.
		iwxapi.handleIntent(getIntent(), this);
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		TitleView mTitle = (TitleView) findViewById(R.id.title_about_version);
		mTitle.setHead(R.string.about_version);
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
		scoreRl = (RelativeLayout) findViewById(R.id.rl_to_score);
		serviceHotlineTv = (TextView) findViewById(R.id.tv_customer_service_hotline);
		versionDecalreRl = (RelativeLayout) findViewById(R.id.rl_version_declare);
		versionUpdateRl = (RelativeLayout) findViewById(R.id.rl_version_update);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		tv_public_goto = (TextView) findViewById(R.id.tv_public_goto);

		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("V" + AppGenerUtil.getPackageVersion(AboutVersionActivity.this));

		// This first check runs before any server reply, using the static values already present.
		checkUpdate(1);

		iv_code.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				showDioalog();
			}
		});
		tv_public_goto.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				super.onClick(view);
				showDioalog();
			}
		});
		scoreRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutVersionActivity.this, FeedBackActivity.class));
			}
		});



		versionDecalreRl.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				Intent intent = new Intent(AboutVersionActivity.this, VersionDecalreActivity.class);
				intent.putExtra("activity", "AboutVersionActivity");
				startActivity(intent);
			}
		});

		versionUpdateRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This row does not start a check directly. It fetches the version first, and
				// callBackUiThread then runs the check.
				updataUserState();
			}
		});


		serviceHotlineTv.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				// 服务热线
				callHotline();
			}
		});
	}

	private void callHotline() {
		ConfirmDialog exitDialog = new ConfirmDialog(UniKongApp.getActivity(), new Callback() {
			@Override
			public void callback(int id) {
				// Only id 1 dials; any other id closes without calling.
				if(id == 1){
					callPhone("4001234567"); // 显示的号码带空格，拨打时不带空格
				}
			}
		});
		exitDialog.setContent("400 123 4567");
		exitDialog.setCancleBtn(R.string.cancel);
		exitDialog.setSureBtn(R.string.call);
		exitDialog.setCancelable(false);
		exitDialog.show();
	}

	public void callPhone(String phoneNum) {

		// All three permissions must be granted before dialling; any refusal shows a toast and no
		// call is made.
		SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
				new CheckRequestPermissionsListener() {
					@Override
					public void onAllPermissionOk(Permission[] allPermissions) {
						Intent intent = new Intent(Intent.ACTION_CALL);
						Uri data = Uri.parse("tel:" + phoneNum);
						intent.setData(data);
						// CALL_PHONE is checked again right before ACTION_CALL. If it is missing,
						// the method returns silently without dialling.
						int permission = ActivityCompat.checkSelfPermission(AboutVersionActivity.this, Manifest.permission.CALL_PHONE);
						if (permission != PackageManager.PERMISSION_GRANTED) {
							return;
						}
						startActivity(intent);
					}

					@Override
					public void onPermissionDenied(Permission[] refusedPermissions) {
						ToastUtil.show(AboutVersionActivity.this, "请开启权限");
					}
				});
	}

	private void checkUpdate(int id) {
		// Compares by version name against MainActivity4.versionId with a non-forced, in-app
		// download from DifferConstans.versionUrl. The id is passed straight to update: 1 from
		// onCreate, 2 after a server reply.
		UpdateAppUtils.from(AboutVersionActivity.this)
				.checkBy(UpdateAppUtils.CHECK_BY_VERSION_NAME)
				.serverVersionName(MainActivity4.versionId)
				.serverVersionCode(5)
				.apkPath(DifferConstans.versionUrl)
				.downloadBy(UpdateAppUtils.DOWNLOAD_BY_APP)
				.isForce(false)
				.update(id);
	}

	private void showDioalog() {
		// Returns before any bitmap is decoded when WeChat is not installed.
		if(!iwxapi.isWXAppInstalled()){
			Toast.makeText(AboutVersionActivity.this,getString(R.string.not_installed_Wechat),Toast.LENGTH_SHORT).show();
			return;
		}
		final Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.pic_public_code);

		final WXImageObject imgObj = new WXImageObject(bmp);

		final WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// The preview is a 60x60 scaled copy of the full image, turned into bytes by
		// PersonFragment.bmpToByteArray.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 60, 60, true);
		msg.thumbData = PersonFragment.bmpToByteArray(thumbBmp,true);

		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// Tags the request with "Req" followed by the current time in milliseconds.
		req.transaction = buildTransaction("Req");


		DeviceBottomDialog devicedialog = new DeviceBottomDialog(AboutVersionActivity.this, new Callback() {
			@Override
			public void callback(int id) {
				// The same req is reused, with its scene set just before sending: id 1 posts to
				// the timeline, id 3 to a chat session, and other ids send nothing.
				switch (id){
					case 1:
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						iwxapi.sendReq(req);
						break;
					case 3:
						req.scene = SendMessageToWX.Req.WXSceneSession;
						iwxapi.sendReq(req);
						break;
				}
			}
		});

		devicedialog.setContent();
		devicedialog.setTop(getString(R.string.WeChat_friends));
		devicedialog.setBottom(getString(R.string.WeChat_friends_circle));
		devicedialog.setLearn();
		devicedialog.setModifyName();
		devicedialog.setCancelable(false);

		// Placing the dialog at the bottom with full width must be done before show() so the first
		// layout uses it.
		Window window = devicedialog.getWindow();
		window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width= WindowManager.LayoutParams.MATCH_PARENT;  //设置宽度
		window.setAttributes(lp);

		devicedialog.show();
	}

	private String buildTransaction(final String type) {
		// A null type yields just the millisecond time.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {

	}

	@Override
	public void callBackUiThread(Message msg) {
		// Only UPDATE_STATE_SUCCESS is handled here. The session and failure messages from
		// updataUserState get no handling in this method.
		switch (msg.what) {
			case Constans.UPDATE_STATE_SUCCESS:
				VersionEntity.ObjEntity obj = (VersionEntity.ObjEntity) msg.obj;
				// substring(2) keeps the id after its two-character prefix, e.g. "V_1.10.2" becomes
				// "1.10.2".
				MainActivity4.versionId = obj.getVersionInfo().getVersionId().substring(2);
				// Both statics are written before checkUpdate(2) because that check reads them as
				// its server version and download path.
				DifferConstans.versionUrl = obj.getVersionInfo().getServiceUrl();
				checkUpdate(2);
				break;
			default:
				break;
		}
	}

	private void updataUserState(){
		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String,String> map = new HashMap<>();
		// The userId parameter is read from the "userphone" key; appId and appBrandId are fixed
		// literals.
		map.put("userId",SharedpreferencesUtil.get("userphone",""));
		map.put("appId","1103");
		map.put("appBrandId","110302");
		instans.requestPostByAsynew("userInfo/updateUserInfoOfState?", map, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String result) {
				Log.i("updataUserState", "onSuccess: "+result);
				// Only an empty reply is dropped without posting any message.
				if(result.isEmpty()){
					return;
				}
				VersionEntity versionent = JSON.parseObject(result,VersionEntity.class);
				// Flag -401 posts GET_USER_SESSION_NULL with the whole entity, 1 posts success
				// with its obj, and anything else posts UPDATE_STATE_FAIL with the server's msg.
				if (-401 == versionent.getFlag()) {
					Message message = mHandler.obtainMessage(Constans.GET_USER_SESSION_NULL);
					message.obj = versionent;
					mHandler.sendMessage(message);
				}else if(1 == versionent.getFlag()){
					Message msg = mHandler.obtainMessage(Constans.UPDATE_STATE_SUCCESS);
					msg.obj = versionent.getObj();
					mHandler.sendMessage(msg);
				}else{
					Message message = mHandler.obtainMessage(Constans.UPDATE_STATE_FAIL);
					message.obj = versionent.getMsg();
					mHandler.sendMessage(message);
				}

			}

			@Override
			public void onFail(String errorMsg) {
				// A network failure is posted as the same UPDATE_STATE_FAIL type as a server-side
				// failure, carrying the error text.
				Message message = mHandler.obtainMessage(Constans.UPDATE_STATE_FAIL);
				message.obj = errorMsg;
				mHandler.sendMessage(message);
			}
		});
	}

}
