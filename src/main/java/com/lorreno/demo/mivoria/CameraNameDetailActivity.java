/*
 * Shows the name, model and device code of one camera channel, looked up in Business by the UUID
 * extra, and lets the user copy the code or rename the camera. A rename goes from the dialog to
 * modifyDevice, which posts to the server; flag 1 returns message 169 with the new name, and
 * anything else returns 170. On 169, callBackUiThread updates the label and the cached channel and
 * posts two ChooseHomeEvents: first the new name, which CameraDetailActivity shows, then "2".
 */
package com.lorreno.demo.mivoria;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class CameraNameDetailActivity extends BaseActivity {
	private TextView tv_device_name, tv_device_type, tv_device_code,
			tv_device_code_copy;
	private ImageView ImageView01_name_edit;
	private String mChannelUUID;
	private ChannelInfo channel;
	private TitleView mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_name);
		initView();
	}

	private void initView() {
		// channel must exist for this UUID, since the labels below read it without a check.
		mChannelUUID = getIntent().getStringExtra("UUID");
		channel = Business.getInstance().getChannel(mChannelUUID);
		mTitleView = (TitleView) findViewById(R.id.title_camera_name);
		mTitleView.setHead("设备详情");
		mTitleView.setTitleListener(new OnTitleItemClickListener() {
			@Override
			public void onBack() {
				finish();
			}
			@Override
			public void onFunction() {
			}
			@Override
			public void onFunctionText() {
			}
		});
		tv_device_name = (TextView) findViewById(R.id.tv_device_name);
		tv_device_type = (TextView) findViewById(R.id.tv_device_type);
		tv_device_code = (TextView) findViewById(R.id.tv_device_code);
		tv_device_code_copy = (TextView) findViewById(R.id.tv_device_code_copy);
		ImageView01_name_edit = (ImageView) findViewById(R.id.ImageView01_name_edit);

		tv_device_name.setText(channel.getName());
		tv_device_type.setText(channel.getDeviceModel());
		tv_device_code.setText(channel.getDeviceCode());

		tv_device_code_copy.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				// 得到剪贴板管理器
				ClipboardManager cmb = (ClipboardManager) UniKongApp
						.getActivity().getSystemService(
								Context.CLIPBOARD_SERVICE);
				// The copied text is the displayed code, which was set from
				// channel.getDeviceCode() above.
				cmb.setText(tv_device_code.getText()); // 设置粘帖板内容

				cmb.getText();

				Toast.makeText(CameraNameDetailActivity.this, "复制成功！",
						Toast.LENGTH_SHORT).show();
			}
		});
		ImageView01_name_edit.setOnClickListener(new NoDoubleClickListener() {

			@Override
			protected void onNoDoubleClick(View view) {
				RenameNameDialog renameCameraDialog = new RenameNameDialog(
						CameraNameDetailActivity.this,
						new Callback1() {

							@Override
							public void callback(int status, String name) {
								switch (status) {
								case 1:
									// A blank or whitespace-only name is dropped without a
									// request; otherwise the name is sent as typed, untrimmed.
									if (TextUtils.isEmpty(name.trim())) {
										return;
									}
									modifyDevice(name);
									break;
								case 0:
									break;
								default:
									break;
								}
							}
						});
				// The dialog starts from the current channel name.
				renameCameraDialog.setOldName(channel.getName());
				renameCameraDialog.setContent("修改摄像机名称");
				renameCameraDialog.setCancleBtn(R.string.cancel);
				renameCameraDialog.setSureBtn(R.string.save);
				renameCameraDialog.setCancelable(false);
				renameCameraDialog.show();
			}
		});
	}

	/**
	 * 修改设备名称
	 * 
	 * @param newname
	 */
	private void modifyDevice(final String newname) {
		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String, String> params = new HashMap<>();
		params.put("deviceId", channel.getDeviceCode());
		// The house id is read from shared preferences under the houseId key, the same key
		// CameraDetailActivity uses for its device list.
		params.put("houseId", SharedpreferencesUtil.get("houseId",""));
		params.put("deviceName", newname);

		instans.requestPostByAsynewApi("thirdDevice/modifyDevice?", params,
				new NetWorkUtil.ReqCallBack() {
					@Override
					public void onSuccess(String result) {
						Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()"
								+ result);
						SimpleEntty simpleEntty= JSON.parseObject(result, SimpleEntty.class);
						// The name goes back in msg.obj so callBackUiThread can show it without
						// reading the dialog again.
						if (1==simpleEntty.getFlag()){
							Message message=mHandler.obtainMessage(169);
							message.obj=newname;
							mHandler.sendMessage(message);
						}else {
							Message message=mHandler.obtainMessage(170);
							message.obj=simpleEntty.getMsg();
							mHandler.sendMessage(message);
						}
					}

					@Override
					public void onFail(String object) {
						Message message=mHandler.obtainMessage(170);
						message.obj=object;
						mHandler.sendMessage(message);
					}
				});
	}

	@Override
	public void callBackUiThread(Message msg) {
				// Only code 169 is acted on here.
				if (msg.what==169){
					String newname=(String) msg.obj;
					tv_device_name.setText(newname);
					channel.setDeviceName(newname);
					// The new name is posted before "2"; CameraDetailActivity's onEventMainThread
					// shows the name and skips the code values.
					EventBus.getDefault().post(new ChooseHomeEvent(newname));
					EventBus.getDefault().post(new ChooseHomeEvent("2"));
				}

	}
}
