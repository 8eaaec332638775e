/*
 * Lets the user edit a device's do-not-disturb window and two volume levels, then saves them to
 * the server. onCreate reads the starting values from the launching intent's extras. It then sets
 * up two SeekBars that snap to steps of 10 and store levels 0–10 as strings, and a time-range
 * picker that opens on tap. The title bar's function button posts everything through NetWorkUtil.
 * Network callbacks and EventBus volume events become Handler messages, which callBackUiThread
 * applies to the views on the main thread. voiceControl, voiceControlRe and voiceSwitch are the
 * shared state read when saving or redrawing.
 */
package com.mivoria.z1.mine.mydevice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.ChangeVolumeEvent;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.VolumeEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TimeRangePickerDialog;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

public class DeviceVoiceSetActivity extends FragmentActivity implements View.OnClickListener{

    private TitleView mTitleView;
    private SeekBar deviceVoiceBar;
    private SeekBar deviceReBar;
    private TextView tv_week_voice, tv_week_voice_r;

    /**
     * Routes every network and event result to callBackUiThread; it is created first in onCreate
     * because later steps and incoming events post to it.
     */
    private UIHandle mHandler;
    /**
     * Volume level 0–10 as a decimal string, sent as "volume" on save. The bar is placed at ten
     * times this value, so it must parse as an integer by the time setProgress runs.
     */
    private String voiceControl = "";
    /**
     * Second level, sent as "preVolume". It defaults to "6" (bar position 60) when the intent has
     * no voiceControlRe extra.
     */
    private String voiceControlRe = "6";
    /**
     * "0" means volume off and "1" means on; initView picks the visible rows by it, and any other
     * value leaves the views as inflated.
     */
    private String voiceSwitch = "";
    private TextView tv_modify;
    private String ziId;
    private TextView mVoiceHigh;
    private RelativeLayout ll_device_version;
    private LinearLayout ll_re;
    private TextView tv_voice_stage,tv_voice_stage_r;

    private RelativeLayout  setTimeLayout;
    private TextView tvPushTime;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new UIHandle(this);
        setContentView(R.layout.activity_device_voice_set);
        initView();
        initListener();
        // Registration comes after initView, so an event that arrives right away finds the views
        // already bound; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(DeviceVoiceSetActivity.this);
        mLoadingDialog.setMessage("设置中…");
        mLoadingDialog.show();
    }

    private void initListener() {
        setTimeLayout.setOnClickListener(this);
    }

    /**
     * Maps the two fixed success texts to the open and close codes; any other text is only logged.
     * Posting to mHandler instead of acting here defers the view change to a later turn of the
     * main loop.
     */
    public void onEventMainThread(VolumeEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil",msg);
        if (msg.equals("打开成功")){
            Message message = new Message();
            message.what = Constans.OPEN_VOLUME_SUCCESS;
            mHandler.sendMessage(message);
        } else if (msg.equals("关闭成功")) {
            Message message = new Message();
            message.what = Constans.CLOSE_VOLUME_SUCCESS;
            mHandler.sendMessage(message);
        }

    }

    /**
     * Any ChangeVolumeEvent, whatever its text, triggers a redraw of the level labels through
     * CHANGE_VOLUME_SUCCESS.
     */
    public void onEventMainThread(ChangeVolumeEvent event) {
        Log.e("nettyUtil",event.getMsg());
        Message message = new Message();
        message.what = Constans.CHANGE_VOLUME_SUCCESS;
        mHandler.sendMessage(message);

    }
    /**
     * voiceControl and voiceControlRe are optional extras. ziId and voiceTime, and voiceSwitch
     * unless the lock flag is set, are dereferenced directly and must be present.
     */
    private void initView() {
        if (getIntent().getExtras().get("voiceControl") != null) {
            voiceControl = getIntent().getExtras().get("voiceControl").toString();
        }
        if (getIntent().getExtras().get("voiceControlRe") != null) {
            voiceControlRe = getIntent().getExtras().get("voiceControlRe").toString();
        }
        // When the static childControlLock flag from DeviceDetailActivity is set, the volume is
        // treated as off regardless of the voiceSwitch extra.
        if (DeviceDetailActivity.childControlLock) {
            voiceSwitch = "0";
        } else {
            voiceSwitch = getIntent().getExtras().get("voiceSwitch").toString();
        }
        tv_modify = (TextView) findViewById(R.id.tv_modify);
        tv_week_voice = findViewById(R.id.tv_week_voice);
        tv_week_voice_r = findViewById(R.id.tv_week_voice_r);
        deviceVoiceBar = findViewById(R.id.pg_device_voice);
        deviceReBar = findViewById(R.id.pg_device_voice_r);
        ziId = getIntent().getExtras().get("ziId").toString();
        mVoiceHigh = findViewById(R.id.tv_voice_high);
        ll_device_version = findViewById(R.id.ll_device_version);
        ll_re = findViewById(R.id.ll_re);
        tv_voice_stage= findViewById(R.id.tv_voice_stage);
        tv_voice_stage_r= findViewById(R.id.tv_voice_stage_r);

        setTimeLayout = findViewById(R.id.setTimeLayout);
        tvPushTime = findViewById(R.id.tvPushTime);

        mTitleView = (TitleView) findViewById(R.id.title_device_voice);
        mTitleView.setHead("免打扰时段");
        mTitleView.setHeadFuntionTxtAndSise16("保存");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            // The function button saves the current window and levels; onFunctionText does
            // nothing.
            @Override
            public void onFunction() {
                setNoDisturb();
            }

            @Override
            public void onFunctionText() {

            }
        });

        // "0" hides the level rows and shows the off label; "1" shows them and fills the labels
        // through setVolumeShow.
        switch (voiceSwitch) {
            case "0":
                ll_device_version.setVisibility(View.GONE);
                ll_re.setVisibility(View.GONE);
                mVoiceHigh.setVisibility(View.GONE);
                tv_modify.setVisibility(View.GONE);
                tv_voice_stage.setText("音量已关闭");
                break;
            case "1":
                ll_device_version.setVisibility(View.VISIBLE);
                ll_re.setVisibility(View.VISIBLE);
                mVoiceHigh.setVisibility(View.VISIBLE);
                tv_modify.setVisibility(View.VISIBLE);
                setVolumeShow();
                break;
            default:
                break;
        }

        // The window text is shown as given; setNoDisturb later cuts the start and end times out
        // of it at fixed positions.
        tvPushTime.setText(getIntent().getExtras().get("voiceTime").toString());
        // Both bars are set up whatever voiceSwitch holds, so their positions and listeners exist
        // even while the rows are hidden.
        setProgress();
        setPrpgressRe();
    }

    private void setPrpgressRe() {
        // A level of "6" becomes position 60; Integer.parseInt throws if the string is not a whole
        // number.
        deviceReBar.setProgress(Integer.parseInt(voiceControlRe) * 10);
        deviceReBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The marker label shows only at positions 70 and above, which matches
                // setVolumeShow's level threshold of 7.
                if (progress < 70) {
                    tv_week_voice_r.setVisibility(View.INVISIBLE);
                } else {
                    tv_week_voice_r.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Snap the bar down to the nearest step of 10 and store the matching level 0-10
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                final int progress = seekBar.getProgress();
                // Example: releasing at 57 moves the bar to 50 and stores "5"; only 100 and above
                // gives "10". The new level reaches the server only on the next save.
                if (progress < 10) {
                    deviceReBar.setProgress(0);
                    volumeControlRe("0");
                } else if (progress < 20) {
                    deviceReBar.setProgress(10);
                    volumeControlRe("1");
                } else if (progress < 30) {
                    deviceReBar.setProgress(20);
                    volumeControlRe("2");
                } else if (progress < 40) {
                    deviceReBar.setProgress(30);
                    volumeControlRe("3");
                } else if (progress < 50) {
                    deviceReBar.setProgress(40);
                    volumeControlRe("4");
                } else if (progress < 60) {
                    deviceReBar.setProgress(50);
                    volumeControlRe("5");
                } else if (progress < 70) {
                    deviceReBar.setProgress(60);
                    volumeControlRe("6");
                } else if (progress < 80) {
                    deviceReBar.setProgress(70);
                    volumeControlRe("7");
                } else if (progress < 90) {
                    deviceReBar.setProgress(80);
                    volumeControlRe("8");
                } else if (progress < 100) {
                    deviceReBar.setProgress(90);
                    volumeControlRe("9");
                } else {
                    deviceReBar.setProgress(100);
                    volumeControlRe("10");
                }
            }
        });
    }

    private void setProgress() {
        // Positions the bar at ten times the stored level. The field starts empty, so the
        // voiceControl extra must have supplied a number for this parse to succeed.
        deviceVoiceBar.setProgress(Integer.parseInt(voiceControl) * 10);
        deviceVoiceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress < 70) {
                    tv_week_voice.setVisibility(View.INVISIBLE);
                } else {
                    tv_week_voice.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Snap the bar down to the nearest step of 10 and store the matching level 0-10
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                final int progress = seekBar.getProgress();
                // Same snapping as the second bar: a release at 93 sets the bar to 90 and stores
                // "9".
                if (progress < 10) {
                    deviceVoiceBar.setProgress(0);
                    volumeControl("0");
                } else if (progress < 20) {
                    deviceVoiceBar.setProgress(10);
                    volumeControl("1");
                } else if (progress < 30) {
                    deviceVoiceBar.setProgress(20);
                    volumeControl("2");
                } else if (progress < 40) {
                    deviceVoiceBar.setProgress(30);
                    volumeControl("3");
                } else if (progress < 50) {
                    deviceVoiceBar.setProgress(40);
                    volumeControl("4");
                } else if (progress < 60) {
                    deviceVoiceBar.setProgress(50);
                    volumeControl("5");
                } else if (progress < 70) {
                    deviceVoiceBar.setProgress(60);
                    volumeControl("6");
                } else if (progress < 80) {
                    deviceVoiceBar.setProgress(70);
                    volumeControl("7");
                } else if (progress < 90) {
                    deviceVoiceBar.setProgress(80);
                    volumeControl("8");
                } else if (progress < 100) {
                    deviceVoiceBar.setProgress(90);
                    volumeControl("9");
                } else {
                    deviceVoiceBar.setProgress(100);
                    volumeControl("10");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The picker is seeded with the current window text, and only its right button writes the
        // chosen range back to tvPushTime. Nothing is sent until save.
        if (v.getId() == R.id.setTimeLayout){
            TimeRangePickerDialog picker = new TimeRangePickerDialog(this, tvPushTime.getText().toString(), new TimeRangePickerDialog.ConfirmAction() {
                @Override
                public void onRightClick(String changedTime) {
                    tvPushTime.setText(changedTime);
                }
                @Override
                public void onLeftClick() {
                }
            });
            // Pins the dialog's window to the bottom of the screen.
            picker.getWindow().setGravity(Gravity.BOTTOM);
            picker.show();

        }
    }

    /**
     * Shows the loading dialog, then posts the window and both levels. The dialog is dismissed in
     * callBackUiThread on code 116 or 109.
     */
    private void setNoDisturb() {
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // "id" is sent only when the voiceId extra is non-empty; otherwise the request goes
        // without an id.
        if (!getIntent().getExtras().get("voiceId").toString().isEmpty()){
            params.put("id", getIntent().getExtras().get("voiceId").toString());
        }
        params.put("ziId", ziId);
        // Start and end come from fixed slices of the window text: for "22:00 - 07:00", characters
        // 0–4 give "22:00" and 8–12 give "07:00". Text shorter than 13 characters makes substring
        // throw.
        params.put("startTime", tvPushTime.getText().toString().substring(0,5));
        params.put("endTime", tvPushTime.getText().toString().substring(8,13));
        // "open" is always "1" here, whatever voiceSwitch holds.
        params.put("open", "1");
        params.put("volume", voiceControl);
        params.put("preVolume", voiceControlRe);
        util.requestPostByAsynewApi( "aiDevice/config/setNoDisturb?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("setNoDisturb", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                // A flag of 1 means success and posts code 116 with the entity. Any other flag
                // posts 109 with the server's message, which is then shown in the toast.
                if (1 == entity.getFlag()) {
                    Message message = mHandler.obtainMessage(116);
                    message.obj = entity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(109);
                    message.obj = entity.getMsg();
                    mHandler.sendMessage(message);
                }
            }
            @Override
            public void onFail(String errMsg) {
                // Transport failures reuse code 109, so the user sees the error text the same way
                // as for a rejected save.
                Message message = mHandler.obtainMessage(109);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Only updates the stored level and its label; nothing is sent until setNoDisturb.
     */
    private void volumeControl(String voic) {
        voiceControl = voic;
        tv_voice_stage.setText(""+voiceControl);
    }

    private void volumeControlRe(String re) {
        voiceControlRe = re;
        tv_voice_stage_r.setText(""+voiceControlRe);
    }

    private void volumeSwitch(final String isOpen) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("open", isOpen);
        params.put("ziId", ziId);
        util.requestPostByAsynewApi( "device/aiDevice/volumeSwitch?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("volumeSwitch", "onSuccess: " + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);

                if (1 == simpleEntty.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.VOLUME_SWITCH_SUCCESS);
                    message.obj = simpleEntty;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.VOLUME_SWITCH_FAIL);
                    message.obj = simpleEntty.getMsg();
                    mHandler.sendMessage(message);
                }
            }
            @Override
            public void onFail(String errMsg) {
                Message message = mHandler.obtainMessage(Constans.VOLUME_SWITCH_FAIL);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Runs on the main thread through UIHandle. Each failure code dismisses the loading dialog if
     * one was created, then toasts msg.obj, which must be a String.
     */
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 116: //保存成功
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(DeviceVoiceSetActivity.this, "保存成功");
                break;
            case 109://保存失败
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(DeviceVoiceSetActivity.this, (String) msg.obj);
                break;
            case Constans.VOLUME_SWITCH_SUCCESS://打开设置音量返回
                break;
            case Constans.VOLUME_SWITCH_FAIL://保存失败
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(DeviceVoiceSetActivity.this, (String) msg.obj);
                break;
            case Constans.VOLUME_CONTROL_FAIL:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(DeviceVoiceSetActivity.this, (String) msg.obj);
                break;
            // Opening shows the level rows and redraws the labels from the current levels.
            case Constans.OPEN_VOLUME_SUCCESS:
                voiceSwitch = "1";
                ll_device_version.setVisibility(View.VISIBLE);
                ll_re.setVisibility(View.VISIBLE);
                mVoiceHigh.setVisibility(View.VISIBLE);
                tv_modify.setVisibility(View.VISIBLE);
                setVolumeShow();
                break;
            // Closing hides ll_device_version and mVoiceHigh and replaces the level text with the
            // off label.
            case Constans.CLOSE_VOLUME_SUCCESS:
                voiceSwitch = "0";
                ll_device_version.setVisibility(View.GONE);
                mVoiceHigh.setVisibility(View.GONE);
                tv_voice_stage.setText("音量已关闭");
                break;
            case Constans.CHANGE_VOLUME_SUCCESS:
                setVolumeShow();
                break;
            default:
                break;

        }
    }

    /**
     * Applies the bars' marker rule in level units: "7" shows the marker and "6" hides it. Both
     * level strings must parse as integers.
     */
    private void setVolumeShow() {
        if (Integer.parseInt(voiceControl) < 7) {
            tv_week_voice.setVisibility(View.INVISIBLE);
        } else {
            tv_week_voice.setVisibility(View.VISIBLE);
        }
        if (Integer.parseInt(voiceControlRe) < 7) {
            tv_week_voice_r.setVisibility(View.INVISIBLE);
        } else {
            tv_week_voice_r.setVisibility(View.VISIBLE);
        }
        tv_voice_stage.setText(""+voiceControl);
        tv_voice_stage_r.setText(""+voiceControlRe);
    }

    /**
     * Holds the activity weakly so a pending message does not keep a finished activity reachable.
     * Once the activity is collected, its messages are dropped.
     */
    static class UIHandle extends Handler {

        WeakReference<DeviceVoiceSetActivity> weakReference;

        public UIHandle(DeviceVoiceSetActivity deviceVoiceSetActivity) {
            this.weakReference = new WeakReference<>(deviceVoiceSetActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DeviceVoiceSetActivity activity = weakReference.get();
            if (activity != null) {
                activity.callBackUiThread(msg);
            }
        }
    }

}
