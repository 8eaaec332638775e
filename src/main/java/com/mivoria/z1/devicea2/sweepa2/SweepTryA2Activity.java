/*
 * Lets the user try candidate remotes of one brand on the device and then save the chosen one. The
 * brand's remote list arrives as JSON in the "allData" extra. The previous and next buttons move a
 * 1-based currentIndex over it, and the try button sends that entry's trial code through
 * searchRound. Confirming runs a chain: subsetAdd creates the sub-device, its success message
 * triggers downloadInfraredByRid for the same entry's rid, and that success posts a close event
 * and opens the control screen. Network callbacks report back through mHandler messages handled in
 * callBackUiThread, and one loading dialog stays open across the add and download steps.
 */
package com.mivoria.z1.devicea2.sweepa2;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.NormalEntity;
import com.mivoria.z1.database.entity.entitya2.RomoteListA2Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Function : 遥控器配对
 */
public class SweepTryA2Activity extends BaseActivity {
    private MediaPlayer mediaPlayer01;
    private TextView currentNumber;
    private TextView totalNumber;
    private TextView beforeOne, nextOne;
    private Button sureBt;
    private String ziId;
    /**
     * Read from the "deviceType" extra in onCreate and sent with both the add request and the
     * download request.
     */
    private String deviceType;
    /**品牌的全部数据**/
    private String allData;
    /** 品牌的遥控器列表**/
    private List<RomoteListA2Entity.ObjEntity.RoundListEntity> mRoundListEntities = new ArrayList<>();
    /**
     * The 1-based position shown to the user. List reads use currentIndex - 1, so position 1 is
     * element 0.
     */
    private int currentIndex;
    /**
     * Size of the list, used as the upper bound for the next button.
     */
    private int totalIndex;
    private TitleView mTitleView;
    /**
     * Id returned by the add request, passed as "id" to the control screen.
     */
    private String redId;
    private TextView tryBt;
    private LoadingDialog mLoadingDialog;
    @Override protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_fan_try);
	// A "deviceType" extra is required, and it is read before initView runs.
	deviceType = this.getIntent().getExtras().get("deviceType").toString();
	initView();
	if (SharedpreferencesUtil.get("voice")) {
	    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_53);
	    mediaPlayer01.start();
	}
	
    }
    
    @Override protected void onDestroy() {
	super.onDestroy();
	if(mediaPlayer01!=null) {
	    mediaPlayer01.release();
	}
	dismissLoadDialog();
    }
    private void initView() {
	ziId = this.getIntent().getExtras().get("ziId").toString();
	allData = (String) this.getIntent().getExtras().get("allData");
	// Without "allData", the list stays the empty ArrayList and the total shows 0. The confirm and
	// try buttons then do nothing beyond the try button's vibration.
	if (allData != null) {
	    RomoteListA2Entity mRomoteListEntity = JSON.parseObject(allData, RomoteListA2Entity.class);
	    mRoundListEntities = mRomoteListEntity.getObj().getRoundList();
	}

	currentNumber = (TextView)this.findViewById(R.id.tv_current_number);
	totalNumber = (TextView)this.findViewById(R.id.tv_total_number);
	sureBt = (Button)this.findViewById(R.id.bt_sure_config);
	tryBt = (TextView)this.findViewById(R.id.tv_open_light);
	beforeOne = (TextView)this.findViewById(R.id.tv_no_use);
	nextOne = (TextView)this.findViewById(R.id.tv_next);
	this.mTitleView = (TitleView)this.findViewById(R.id.title_fan_try);
	mTitleView.setHead(R.string.match_remote);
	mTitleView.setTitleListener(new OnTitleItemClickListener() {
	    @Override public void onFunction() {

	    }

	    @Override public void onBack() {
		SweepTryA2Activity.this.finish();
	    }

	    @Override public void onFunctionText() {

	    }
	});
	sureBt.setOnClickListener(this);
	tryBt.setOnClickListener(this);
	beforeOne.setOnClickListener(this);
	nextOne.setOnClickListener(this);
	totalNumber.setText("" + mRoundListEntities.size());
	totalIndex = mRoundListEntities.size();
	// The starting position comes from an Integer extra named "currentIndex" and is shown as
	// given.
	currentIndex = (Integer) this.getIntent().getExtras().get("currentIndex");
	currentNumber.setText("" + currentIndex);
    }

    @Override public void onClick(View v) {
	// One listener serves all four buttons, because initView registers the activity itself as each
	// button's click listener.
	switch (v.getId()) {
	case R.id.bt_sure_config:
	    // Nothing is saved when the list is empty, since subsetAdd reads the selected entry's rid.
	    if (mRoundListEntities.isEmpty()) {
		break;
	    }
	    subsetAdd(ziId, deviceType, this.getIntent().getExtras().get("brandName").toString());
	    break;
	case R.id.tv_no_use:
	    // Previous stops at 1 and next stops at totalIndex. For a list of 5, the buttons keep the
	    // position between 1 and 5.
	    if (currentIndex > 1) {
		currentIndex = currentIndex - 1;
		currentNumber.setText("" + currentIndex);
	    }
	    break;
	case R.id.tv_next:
	    if (currentIndex < totalIndex) {
		currentIndex = currentIndex + 1;
		currentNumber.setText("" + currentIndex);
	    }
	    break;
	case R.id.tv_open_light:
	    // The vibration happens even when the list is empty and no code is sent.
	    setShake();
	    if (mRoundListEntities.isEmpty()) {
		break;
	    }
	    // Converts the 1-based position to a list index, so position 3 sends element 2.
	    searchRound(currentIndex - 1);
	    break;
	}
    }

    private void setShake(){
	Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
	// Android reads this pattern as a 0 ms delay followed by 100 ms of vibration. A repeat index
	// of -1 plays it once.
	long [] pattern = {0,100};
	vibrator.vibrate(pattern,-1);
    }
    
    private void searchRound(final int index) {
	NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
	HashMap<String,String> addDetailRequestParams = new HashMap<String,String>();
	addDetailRequestParams.put("macId", ziId);
	// The trial code is the int zip value followed by the infrared key text, joined as one
	// string. For example, zip 3 and key "X" give "3X".
	addDetailRequestParams.put("code", mRoundListEntities.get(index).getZip() + mRoundListEntities.get(index).getKeyInfrared());
	mNetWorkUtil.requestPostByAsynewApi("infrared/cmd/sendRound?", addDetailRequestParams, new NetWorkUtil.ReqCallBack() {
		@Override public void onSuccess(String result) {
		    Log.i("searchRound", "ShareDeviceActivity onSuccess()" + result);

		    // Flag 1 posts SEARCH_ROUND_SUCCESS. Flag 5003 only calls
		    // NettyHandlerUtil.getInstance() and posts nothing. Flag 1004 or any other flag posts
		    // SEARCH_ROUND_FAIL with the parsed entity. A transport failure posts the same code
		    // with a plain error string.
		    SimpleEntty mSimpleEntty = JSON.parseObject(result, SimpleEntty.class);
		    if (1 == mSimpleEntty.getFlag()) {
			Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_SUCCESS);
			msg.obj = mSimpleEntty;
			msg.arg1 = R.string.position;
			mHandler.sendMessage(msg);
		    } else if (5003==mSimpleEntty.getFlag()) {
			NettyHandlerUtil.getInstance();
		    } else if (1004==mSimpleEntty.getFlag()){
			Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
			msg.obj = mSimpleEntty;
			mHandler.sendMessage(msg);
		    }else {
			Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
			msg.obj = mSimpleEntty;
			mHandler.sendMessage(msg);
		    }
		}

		@Override public void onFail(String e) {
		    Message msg = mHandler.obtainMessage(Constans.SEARCH_ROUND_FAIL);
		    msg.obj = e;
		    mHandler.sendMessage(msg);
		}
	    });

    }

    /**
     * Switches on the codes posted by this activity's network callbacks, plus CLOSE_THIS_ACTIVITY.
     */
    @Override public void callBackUiThread(Message msg) {
	switch (msg.what) {
	case Constans.ADD_CHILDDEVICE_SUCCESS:
	    AddChildDeviceEntity mAddChildDeviceEntity = (AddChildDeviceEntity)msg.obj;
	    // The new sub-device id is kept for the control screen before the download step starts.
	    // The loading dialog stays open across both requests.
	    redId = mAddChildDeviceEntity.getObj().getId().toString();
	    downloadInfraredByRid(mAddChildDeviceEntity);
	    break;

	case Constans.ADD_CHILDDEVICE_FAIL:
	    dismissLoadDialog();
	    ToastUtil.show(this, (String)msg.obj);
	    break;
	    
	case Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS:
	    NettyHandlerUtil.getInstance();
	    // Posts an EventBusEntity with a fixed text on the default EventBus for subscribers
	    // elsewhere. It then picks the control screen based on AppIdUtil.isBaseZhiKong().
	    EventBus.getDefault().post(new EventBusEntity("关闭"));
	    Intent intent;
	    if (AppIdUtil.isBaseZhiKong()) {
		intent = new Intent(this, DeviceControlByRoomActivity.class);
	    } else {
		intent = new Intent(this, DeviceControlActivity.class);
	    }
	    intent.putExtra("sweepStateTag", "0");
	    intent.putExtra("ziId", ziId);
	    intent.putExtra("id", redId);
	    // The "brandName" extra is required here, and it is passed on as sweepName.
	    intent.putExtra("sweepName", this.getIntent().getExtras().get("brandName").toString());
	    dismissLoadDialog();
	    this.startActivity(intent);
	    this.finish();
	    break;
	case Constans.DOWNLOAD_INFRARED_BYRID_FAIL:
	    dismissLoadDialog();
	    ToastUtil.show(this, (String)msg.obj);
	    break;
	case Constans.SENDKEY_INFRARED_2MAC_FAIL:
	    ToastUtil.show(this, (String)msg.obj);
	    break;

	case Constans.SEARCH_ROUND_FAIL:
	    // 请求失败时 obj 为错误信息字符串
	    if (msg.obj instanceof SimpleEntty) {
		ToastUtil.show(this, ((SimpleEntty)msg.obj).getMsg().toString());
	    } else {
		ToastUtil.show(this, (String)msg.obj);
	    }
	    break;
	    
	case  Constans.CLOSE_THIS_ACTIVITY:
	    // Finishing here still runs onDestroy, which releases the player and closes any open
	    // dialog.
	    finish();
	    break;
	    
	}
    }
    
    /**
     * The rid is read again from the current list position, not from the add response. It matches
     * the entry that subsetAdd saved as long as currentIndex has not moved in between.
     */
    private void downloadInfraredByRid(AddChildDeviceEntity mAddChildDeviceEntity) {
	NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
	HashMap<String,String> addDetailRequestParams = new HashMap<String,String>();
	addDetailRequestParams.put("macId", ziId);
	addDetailRequestParams.put("deviceType", deviceType);
	addDetailRequestParams.put("rid", mRoundListEntities.get(currentIndex - 1).getRid());
	mNetWorkUtil.requestPostByAsynewApi("infrared/yky/download?", addDetailRequestParams, new NetWorkUtil.ReqCallBack() {
		@Override public void onSuccess(String result) {
		    Log.i("downloadInfraredByRid", "ShareDeviceActivity onSuccess()" + result);
		    NormalEntity mNormalEntity = JSON.parseObject(result, NormalEntity.class);
		    // Flag 1 posts DOWNLOAD_INFRARED_BYRID_SUCCESS. Any other flag, or a transport
		    // failure, posts the FAIL code with a message string, which the handler shows as a
		    // toast after closing the dialog.
		    if (1 == mNormalEntity.getFlag()) {
			Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_SUCCESS);
			msg.obj = mNormalEntity;
			msg.arg1 = R.string.position;
			mHandler.sendMessage(msg);
		    } else {
			Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
			msg.obj = mNormalEntity.getMsg();
			mHandler.sendMessage(msg);
		    }
		}

		@Override public void onFail(String e) {
		    Message msg = mHandler.obtainMessage(Constans.DOWNLOAD_INFRARED_BYRID_FAIL);
		    msg.obj = e;
		    mHandler.sendMessage(msg);
		}
	    });

    }

    private void initLoadDialog() {
	// Closing any earlier dialog first keeps at most one loading dialog on screen.
	dismissLoadDialog();
	mLoadingDialog = new LoadingDialog(this);
	mLoadingDialog.show();
    }

    private void dismissLoadDialog() {
	// Does nothing when no dialog exists or it is already hidden, so onDestroy and every result
	// branch can call it.
	if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
	    mLoadingDialog.dismiss();
	}
    }

    private void subsetAdd(String ziId, String deviceType, String beanName) {
	// The request body is the JSON of a bean that holds only the selected rid and the brand name.
	// The other values go in the parameter map.
	BaseVersion5Entity.DataBean bean = new BaseVersion5Entity.DataBean();
	bean.setRid(mRoundListEntities.get(currentIndex - 1).getRid());
	bean.setDeviceBrand(beanName);
	initLoadDialog();
	NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
	HashMap<String,Object> addDetailRequestParams = new HashMap<>();
	// deviceModel is sent as the literal "1", and addressId comes from the shared
	// Constans.localAddAddressId.
	addDetailRequestParams.put("deviceModel", "1");
	addDetailRequestParams.put("deviceType", deviceType);
	addDetailRequestParams.put("ziId", ziId);
	addDetailRequestParams.put("addressId", Constans.localAddAddressId);
	mNetWorkUtil.requestPostByAsyBody("subset/add?", addDetailRequestParams, JSONObject.toJSONString(bean), new NetWorkUtil.ReqCallBack() {
		@Override public void onSuccess(String result) {
		    Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);

		    // The response is parsed twice. It is first parsed as BaseVersion5Entity to read the
		    // flag. On flag 1 it is parsed again as AddChildDeviceEntity, because the handler
		    // casts the message object to that type and reads its id.
		    BaseVersion5Entity mAddChildDeviceEntity = JSON.parseObject(result, BaseVersion5Entity.class);
		    if (1 == mAddChildDeviceEntity.getFlag()) {
			Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_SUCCESS);
			msg.obj = JSON.parseObject(result, AddChildDeviceEntity.class);
			mHandler.sendMessage(msg);
		    } else {
			Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
			msg.obj = mAddChildDeviceEntity.getMsg();
			mHandler.sendMessage(msg);
		    }
		}

		// A transport failure reaches the handler the same way a refusal does: as
		// ADD_CHILDDEVICE_FAIL with a string that is shown as a toast.
		@Override public void onFail(String e) {
		    Message msg = mHandler.obtainMessage(Constans.ADD_CHILDDEVICE_FAIL);
		    msg.obj = e;
		    mHandler.sendMessage(msg);
		}
	    });
    }
}
