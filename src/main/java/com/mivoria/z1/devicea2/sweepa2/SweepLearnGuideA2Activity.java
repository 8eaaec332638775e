/*
 * Guides the user through teaching one sweeper remote key to the device. The "learnGuide" extra (1
 * to 8) picks the key label, an optional voice prompt and the key name that enterLearnState posts
 * to the keyStudy endpoint. Progress then arrives as SecondEvent, LearnEvent and LearnFailEvent
 * objects, and the onEventMainThread methods turn these into handler messages for
 * callBackUiThread. A one-second UPDATE_SEC countdown runs alongside. Success opens the confirm
 * screen, failure opens the fail screen, and when the countdown runs out the screen either opens
 * the confirm screen or just finishes. The fields sec and learningFlag are shared between the
 * event path and the countdown.
 */
package com.mivoria.z1.devicea2.sweepa2;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LearnEvent;
import com.mivoria.z1.database.entity.LearnFailEvent;
import com.mivoria.z1.database.entity.SecondEvent;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.device.airconditioner.AirAutoFailActivity;
import com.mivoria.z1.devicea2.SureLearnA2Activity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

/**
 * Function : 指示灯学习
 */
public class SweepLearnGuideA2Activity extends BaseActivity {
    private MediaPlayer mediaPlayer01;
    private TextView mLearnGuide;
    private TextView tv_press;
    private TextView getLearnGuide,tv_2_second;
    private String userId;
    private String ziId;
    /**
     * Seconds left on the countdown. It starts at 30 and is cut to 10 once a LearnEvent shows that
     * learning is under way.
     */
    private int sec = 30;
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    /**
     * Key number parsed from the "learnGuide" extra and forwarded unchanged to the confirm and
     * fail screens.
     */
    private int learnGuide;
    /**
     * Set once a LearnEvent arrives. When the countdown then runs out, the user is sent to the
     * confirm screen instead of the screen just closing.
     */
    private boolean learningFlag = false;
    /**
     * Sent as deviceType in the learn request. The screens opened later get the same "005" literal
     * under their own keys.
     */
    private String deviceType = "005";
    private StateButton mStateButton;
    private LinearLayout ll_learn_bg;
    
     @Override protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_learn_guide_new);
	NettyHandlerUtil.getInstance();
	initView();
    }

    @Override public void onResume() {
	super.onResume();
	// 每秒一次的倒计时
	this.mHandler.removeMessages(Constans.UPDATE_SEC);
	this.mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1 * 1000);
    }

    private void initView() {
	this.mStateButton = (StateButton)this.findViewById(R.id.bt_sec);
	userId = SharedpreferencesUtil.get("userphone", "");
	// The extras bundle and a "ziId" entry are required here; if either is missing, a
	// NullPointerException is thrown.
	ziId = this.getIntent().getExtras().get("ziId").toString();
	mLearnGuide = (TextView)this.findViewById(R.id.tv_learn_guide);
	mTitleView = (TitleView)this.findViewById(R.id.title_learn_guide);
	ll_learn_bg = (LinearLayout)this.findViewById(R.id.ll_learn_bg);
	
	if (this.getIntent().getExtras().get("subVersion") != null&&this.getIntent().getExtras().get("subVersion").toString().equals("D")) {
	    ll_learn_bg.setBackgroundResource(R.drawable.pic_instruction_d1);
	}
	
	// This check runs after the subVersion check, so a model containing "B3" overrides the "D"
	// background when both apply.
	if(AddressNameUtil.getAiModel(ziId).contains("B3")){
	    ll_learn_bg.setBackgroundResource(R.drawable.pic_instruction_b3);
	}
	
	getLearnGuide = (TextView)this.findViewById(R.id.tv_guide_device);
	tv_2_second = (TextView)this.findViewById(R.id.tv_2_second);
	tv_press = (TextView)this.findViewById(R.id.tv_press);

	getLearnGuide.setText("提示灯变为红色后，将扫地机遥控器对");
	
	mTitleView.setHead(R.string.sweep_learn_guide);
	mTitleView.setTitleListener(new OnTitleItemClickListener() {
	    @Override public void onFunction() {

	    }

	    @Override public void onBack() {
		SweepLearnGuideA2Activity.this.finish();
	    }

	    @Override public void onFunctionText() {

	    }
	});

	// Without a "learnGuide" extra, no key is shown and no learn request goes out; only the
	// countdown runs. A non-numeric value makes Integer.parseInt throw, and numbers outside 1 to 8
	// match no case.
	if (this.getIntent().getExtras().get("learnGuide") != null) {
	    String learnGuideString = this.getIntent().getExtras().get("learnGuide").toString();
	    learnGuide = Integer.parseInt(learnGuideString);
	    // Each case sets the key label and sends its key name. When the "voice" preference is on,
	    // it also plays a matching prompt, which is kept in mediaPlayer01 so that success and
	    // onDestroy can release it.
	    switch (learnGuide) {
	    case 1:
		mLearnGuide.setText(R.string.Switch);
		enterLearnState("power");
		if (SharedpreferencesUtil.get("voice")) {
		    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_22);
		    mediaPlayer01.start();
		}
		break;
		
	    case 2:
		// Cases 2 to 5 are the direction keys. They switch the press hint to the long-press text
		// and show the two-second hint view.
		mLearnGuide.setText("向上");
		tv_press.setText(R.string.long_click);
		tv_2_second.setVisibility(View.VISIBLE);
		enterLearnState("up");
		if (SharedpreferencesUtil.get("voice")) {
		    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_24);
		    mediaPlayer01.start();
		}
		break;
		
	    case 3:
		mLearnGuide.setText("向下");
		tv_press.setText(R.string.long_click);
		tv_2_second.setVisibility(View.VISIBLE);
		enterLearnState("down");
		if (SharedpreferencesUtil.get("voice")) {
		    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_25);
		    mediaPlayer01.start();
		}
		break;
		
	    case 4:
		mLearnGuide.setText("向左");
		tv_press.setText(R.string.long_click);
		tv_2_second.setVisibility(View.VISIBLE);
		enterLearnState("left");
		if (SharedpreferencesUtil.get("voice")) {
		    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_26);
		    mediaPlayer01.start();
		}
		break;
		
	    case 5:
		mLearnGuide.setText("向右");
		tv_press.setText(R.string.long_click);
		tv_2_second.setVisibility(View.VISIBLE);
		enterLearnState("right");
		if (SharedpreferencesUtil.get("voice")) {
		    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_27);
		    mediaPlayer01.start();
		}
		break;
		
	    case 6:
		mLearnGuide.setText("回充");
		enterLearnState("charge");
		if (SharedpreferencesUtil.get("voice")) {
		    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_23);
		    mediaPlayer01.start();
		}
		break;
		
	    case 7:
		mLearnGuide.setText(R.string.Edgeways_mode);
		enterLearnState("edgewise");
		if (SharedpreferencesUtil.get("voice")) {
		    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_28);
		    mediaPlayer01.start();
		}
		break;
		
	    case 8:
		mLearnGuide.setText(R.string.Strong_mode);
		enterLearnState("strong");
		if (SharedpreferencesUtil.get("voice")) {
		    mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_29);
		    mediaPlayer01.start();
		}
		break;
		
	    }
	}
    }

    /**
     * keyName fills sendMsg, oper and pushKey alike, and ziId fills both macId and ziId. For
     * example, case 6 posts "charge" in all three key fields. The "deviceId" extra must be
     * present, or toString throws.
     */
    private void enterLearnState(final String keyName) {
	NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
	HashMap<String,String> addDetailRequestParams = new HashMap<String, String>();
	addDetailRequestParams.put("userId", userId);
	addDetailRequestParams.put("appId", "1103");
	addDetailRequestParams.put("macId", ziId);
	addDetailRequestParams.put("ziId", ziId);
	addDetailRequestParams.put("sendMsg", keyName);
	addDetailRequestParams.put("oper",keyName);
	addDetailRequestParams.put("pushKey", keyName);
	addDetailRequestParams.put("deviceType", deviceType);
	addDetailRequestParams.put("deviceId", this.getIntent().getExtras().get("deviceId").toString());
	mNetWorkUtil.requestPostByAsynewApi("subset/infrared/keyStudy?", addDetailRequestParams, new NetWorkUtil.ReqCallBack() {
		@Override public void onSuccess(String result) {
		    Log.i("enterLearnState", "onSuccess: " + result);
		    SimpleEntty mSimpleEntty = JSON.parseObject(result, SimpleEntty.class);
		    // Flag 1 posts SEND_CONTROL_ORDER_SUCCESS with the parsed entity. Flag 5003 only calls
		    // NettyHandlerUtil.getInstance() and posts nothing. Any other flag posts
		    // SEND_CONTROL_ORDER_FAIL with the server message.
		    if (1 == mSimpleEntty.getFlag()) {
			Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_SUCCESS);
			msg.obj = mSimpleEntty;
			mHandler.sendMessage(msg);
		    }else if(5003==mSimpleEntty.getFlag()) {
			NettyHandlerUtil.getInstance();
		    }else {
	            Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
	            msg.obj = mSimpleEntty.getMsg();
	            mHandler.sendMessage(msg);
	    	}
		}

		@Override public void onFail(String e) {
		    Message msg = mHandler.obtainMessage(Constans.SEND_CONTROL_ORDER_FAIL);
		    msg.obj = e;
		    mHandler.sendMessage(msg);
		}
	    });
    }

    /**
     * Turns a SecondEvent into FAN_LEARN_SUCCESS for callBackUiThread. The event itself is only
     * logged.
     */
    public void onEventMainThread(SecondEvent info) {
	Log.e("nettyUtil", info.getMsg());
	Message msg = new Message();
	msg.what = Constans.FAN_LEARN_SUCCESS;
	mHandler.sendMessage(msg);
    }
    
    
    /**
     * Follows the same pattern for a LearnFailEvent, which becomes FAN_LEARN_FAIL.
     */
    public void onEventMainThread(LearnFailEvent info) {
	Log.e("nettyUtil", info.getMsg());
	Message msg = new Message();
	msg.what = Constans.FAN_LEARN_FAIL;
	mHandler.sendMessage(msg);
    }
    
    /**
     * A LearnEvent becomes FAN_LEARN_ING, which shows the saving dialog and shortens the
     * countdown.
     */
    public void onEventMainThread(LearnEvent info) {
	Log.e("nettyUtil", info.getMsg());
	Message msg = new Message();
	msg.what = Constans.FAN_LEARN_ING;
	mHandler.sendMessage(msg);
    }
    
    /**
     * Switches on the codes this activity posts to mHandler.
     */
    @Override public void callBackUiThread(Message msg) {
	switch (msg.what) {
	case Constans.FAN_LEARN_SUCCESS:
	    if(mLoadingDialog!=null) {
		mLoadingDialog.dismiss();
	    }
	    
	    ToastUtil.show(this,"学习成功");
	    // Releasing the player stops any prompt that is still playing before the screen changes.
	    if(mediaPlayer01!=null) {
		mediaPlayer01.release();
	    }
	    // Navigation waits one second after the toast. The confirm screen gets the key number,
	    // type "005", ziId, and the deviceId and deviceModel extras, which must be present or
	    // toString throws.
	    mHandler.postDelayed(new Runnable() {
		    @Override
		    public void run() {
			Intent intent = new Intent(SweepLearnGuideA2Activity.this,SureLearnA2Activity.class);
			intent.putExtra("learnGuide", learnGuide);
			intent.putExtra("type", "005");
			intent.putExtra("ziId", ziId);
			intent.putExtra("deviceId", SweepLearnGuideA2Activity.this.getIntent().getExtras().get("deviceId").toString());
			intent.putExtra("deviceModel", SweepLearnGuideA2Activity.this.getIntent().getExtras().get("deviceModel").toString());
			if(SweepLearnGuideA2Activity.this.getIntent().getExtras().get("subVersion")!=null) {
			    intent.putExtra("subVersion", SweepLearnGuideA2Activity.this.getIntent().getExtras().get("subVersion").toString());
			}
			startActivity(intent);
			finish();
		    }
	    },1000);
	    break;
	case Constans.UPDATE_SEC:
	    // Each tick above 1 decrements sec and reschedules. Starting from 30, the tick that takes
	    // sec from 2 to 1 still reschedules, and the next tick finds sec at 1 and ends the
	    // countdown, so 30 ticks pass in all. After a LearnEvent sets sec to 10, 10 more ticks
	    // pass.
	    if (sec > 1) {
		sec--;
		this.mHandler.sendEmptyMessageDelayed(Constans.UPDATE_SEC, 1 * 1000);
		mStateButton.setText(getResources().getString(R.string.sec_30, sec));
	    } else {
		// When learning has started but no success or failure event arrived in time, the confirm
		// screen still opens, with the key number, type, ziId and optional subVersion.
		if (learningFlag) {
		    Intent intent = new Intent(this, SureLearnA2Activity.class);
		    intent.putExtra("learnGuide", learnGuide);
		    intent.putExtra("type", "005");
		    intent.putExtra("ziId", ziId);
		    if(this.getIntent().getExtras().get("subVersion")!=null) {
			intent.putExtra("subVersion", this.getIntent().getExtras().get("subVersion").toString());
		    }
		    startActivity(intent);
		    this.finish();
		} else {
		    this.finish();
		}
	    }
	    break;
	case Constans.FAN_LEARN_FAIL:
	    // On failure, the fail screen gets ziId, "005" as its tag, the key number and, when
	    // present, subVersion.
	    Intent netIntent = new Intent(SweepLearnGuideA2Activity.this, AirAutoFailActivity.class);
	    netIntent.putExtra("ziId", ziId);
	    netIntent.putExtra("tag", "005");
	    netIntent.putExtra("learnGuide",learnGuide);
	    if(this.getIntent().getExtras().get("subVersion")!=null) {
		netIntent.putExtra("subVersion", this.getIntent().getExtras().get("subVersion").toString());
	    }
	    startActivity(netIntent);
	    this.finish();
	    break;

	case Constans.FAN_LEARN_ING:
	    initLoadDialog();
	    learningFlag = true;
	    // Cutting sec to 10 limits how long the saving dialog waits for a result event before the
	    // countdown ends the screen.
	    sec = 10;
	    break;
	
	}
    }
    


    private void initLoadDialog() {
	// A new dialog is created on every FAN_LEARN_ING message. Only the latest one is kept in
	// mLoadingDialog for dismissal.
	mLoadingDialog = new LoadingDialog(this);
	mLoadingDialog.setMessage(R.string.saving);
	mLoadingDialog.show();
    }

    @Override protected void onDestroy() {
	super.onDestroy();
	// Releases the prompt player and closes the dialog when the screen is left before any result
	// arrives.
	if(mediaPlayer01!=null) {
	    mediaPlayer01.release();
	}
	if(mLoadingDialog!=null) {
	    mLoadingDialog.dismiss();
	}
	
    }
}
