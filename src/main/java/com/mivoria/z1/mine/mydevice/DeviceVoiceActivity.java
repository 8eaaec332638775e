/*
 * Shows and changes a device's speaker volume through an on/off switch, a seek bar that snaps to
 * ten steps, and five stage rows that each send a fixed level. The starting level and switch state
 * come from intent extras, with the switch forced to off when
 * DeviceDetailActivity.childControlLock is set. Level changes go to the changeVolume endpoint and
 * switch changes to the volumeSwitch endpoint. HTTP replies and pushed VolumeEvent and
 * ChangeVolumeEvent objects are turned into what-codes on mHandler and handled in
 * callBackUiThread, which dismisses the shared loading dialog and redraws. The voiceControl and
 * voiceSwitch strings hold the state that setVolumeShow renders, so they must be updated before it
 * runs.
 */
package com.mivoria.z1.mine.mydevice;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ChangeVolumeEvent;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.VolumeEvent;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

public class DeviceVoiceActivity extends BaseActivity {

    private CheckBox lockVoiceCb;
    private TitleView mTitleView;
    private SeekBar deviceVoiceBar;
    private TextView mVoiceHigh;
    private TextView tv_week_voice;
    private TextView tv_choose;
    private RelativeLayout ll_device_version;
    private TextView tv_voice_stage;
    private String ziId;
    /**
     * Loading dialog shared by all requests; each initLoadDialog call replaces this reference, and
     * the handlers dismiss whichever dialog it currently points to.
     */
    private LoadingDialog mLoadingDialog;
    private String userId;
    private RelativeLayout stageOneRl;
    private RelativeLayout stageTwoRl;
    private RelativeLayout stageThreeRl;
    private RelativeLayout stageFourRl;
    private RelativeLayout stageFiveRl;
    private ImageView stageOneIv;
    private ImageView stageTwoIv;
    private ImageView stageThreeIv;
    private ImageView stageFourIv;
    private ImageView stageFiveIv;
    /**
     * Holds a decimal level string; the seek bar setup and setVolumeShow parse it with
     * Integer.parseInt, so it must be numeric before they run, and the stage icons respond only to
     * "1" to "5".
     */
    private String voiceControl = ""; //音量等级
    /**
     * Switch state as "1" (on) or "0" (off); any other value leaves the layout as inflated when
     * initView runs.
     */
    private String voiceSwitch = ""; //音量开关

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_voice);
        initView();
        initListener();
    }

    /**
     * Each call creates and shows a new dialog; an earlier one still on screen is no longer
     * reachable through mLoadingDialog.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setMessage("设置中…");
        mLoadingDialog.show();
    }

    /**
     * The seek bar listener is set in initView; this wires the five stage rows and the switch to
     * onClick.
     */
    private void initListener() {
        stageOneRl.setOnClickListener(this);
        stageTwoRl.setOnClickListener(this);
        stageThreeRl.setOnClickListener(this);
        stageFourRl.setOnClickListener(this);
        stageFiveRl.setOnClickListener(this);

        lockVoiceCb.setOnClickListener(this);
    }

    /**
     * 打开/关闭音量回调接口
     *
     * @param event
     */
    public void onEventMainThread(VolumeEvent event) {
        // Only the exact texts "打开成功" and "关闭成功" post a what-code; any other message is only
        // logged.
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("打开成功")) {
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
     * 调节音量回调接口
     *
     * @param event
     */
    public void onEventMainThread(ChangeVolumeEvent event) {
        // Every ChangeVolumeEvent, whatever its text, triggers a redraw from the current
        // voiceControl.
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = Constans.CHANGE_VOLUME_SUCCESS;
        mHandler.sendMessage(message);
    }

    private void initView() {

        // getExtras() must be non-null here; without the voiceControl extra the field keeps "",
        // and the parseInt in the seek bar setup needs a number.
        if (getIntent().getExtras().get("voiceControl") != null) {
            voiceControl = getIntent().getExtras().get("voiceControl").toString();
        }
        // Under the child control lock the switch is shown as off without reading its extra;
        // otherwise the voiceSwitch extra must be present.
        if (DeviceDetailActivity.childControlLock) {
            voiceSwitch = "0";
        } else {
            voiceSwitch = getIntent().getExtras().get("voiceSwitch").toString();
        }

        tv_week_voice = (TextView) findViewById(R.id.tv_week_voice);
        deviceVoiceBar = (SeekBar) findViewById(R.id.pg_device_voice);
        userId = SharedpreferencesUtil.get("userphone", "");
        ziId = getIntent().getExtras().get("ziId").toString();
        mVoiceHigh = (TextView) findViewById(R.id.tv_voice_high);
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        ll_device_version = (RelativeLayout) findViewById(R.id.ll_device_version);
        tv_voice_stage = (TextView) findViewById(R.id.tv_voice_stage);
        lockVoiceCb = (CheckBox) findViewById(R.id.cb_voice_lock);
        stageOneRl = (RelativeLayout) findViewById(R.id.rl_stage_one);
        stageTwoRl = (RelativeLayout) findViewById(R.id.rl_stage_two);
        stageThreeRl = (RelativeLayout) findViewById(R.id.rl_stage_three);
        stageFourRl = (RelativeLayout) findViewById(R.id.rl_stage_four);
        stageFiveRl = (RelativeLayout) findViewById(R.id.rl_stage_five);

        stageOneIv = (ImageView) findViewById(R.id.ImageView01);
        stageTwoIv = (ImageView) findViewById(R.id.ImageView02);
        stageThreeIv = (ImageView) findViewById(R.id.ImageView03);
        stageFourIv = (ImageView) findViewById(R.id.ImageView04);
        stageFiveIv = (ImageView) findViewById(R.id.ImageView05);

        mTitleView = (TitleView) findViewById(R.id.title_device_voice);
        mTitleView.setHead(R.string.voice_device);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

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

        // Only "1" shows the level controls, checks the switch and draws the stage; "0" hides the
        // controls and shows the closed text.
        switch (voiceSwitch) {
            case "1":                                                //音量开关
                tv_choose.setVisibility(View.VISIBLE);
                ll_device_version.setVisibility(View.VISIBLE);
                mVoiceHigh.setVisibility(View.VISIBLE);
                lockVoiceCb.setChecked(true);
                setVolumeShow();
                break;
            case "0":
                tv_choose.setVisibility(View.GONE);
                ll_device_version.setVisibility(View.GONE);
                mVoiceHigh.setVisibility(View.GONE);
                tv_voice_stage.setText("音量已关闭");
                lockVoiceCb.setChecked(false);
                break;
        }
        // Level 1 to 10 maps to progress 10 to 100; for example "6" gives 60.
        deviceVoiceBar.setProgress(Integer.parseInt(voiceControl) * 10);

        deviceVoiceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the progress is rounded down to a multiple of 10 with 10 as the
                // floor, and that step is sent. For example, 47 snaps to 40 and sends level "4", 5
                // snaps to 10 and sends "1", and 100 or more sends "10".
                int progress = seekBar.getProgress();

                if (progress < 20) {
                    deviceVoiceBar.setProgress(10);
                    volumeControl("11", "1");
                } else if (progress < 30) {
                    deviceVoiceBar.setProgress(20);
                    volumeControl("12", "2");
                } else if (progress < 40) {
                    deviceVoiceBar.setProgress(30);
                    volumeControl("13", "3");
                } else if (progress < 50) {
                    deviceVoiceBar.setProgress(40);
                    volumeControl("14", "4");
                } else if (progress < 60) {
                    deviceVoiceBar.setProgress(50);
                    volumeControl("15", "5");
                } else if (progress < 70) {
                    deviceVoiceBar.setProgress(60);
                    volumeControl("16", "6");
                } else if (progress < 80) {
                    deviceVoiceBar.setProgress(70);
                    volumeControl("17", "7");
                } else if (progress < 90) {
                    deviceVoiceBar.setProgress(80);
                    volumeControl("18", "8");
                } else if (progress < 100) {
                    deviceVoiceBar.setProgress(90);
                    volumeControl("19", "9");
                } else {
                    deviceVoiceBar.setProgress(100);
                    volumeControl("1a", "10");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // tv_week_voice appears from progress 70 upward, the same threshold as level 7 in
                // setVolumeShow, so dragging shows it before release.
                if (progress < 70) {
                    tv_week_voice.setVisibility(View.INVISIBLE);
                } else {
                    tv_week_voice.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each stage row sends a fixed level; when the network is up, volumeControl overwrites
        // voiceControl with its second argument, so stage three ends with voiceControl "3".
        switch (v.getId()) {
            case R.id.rl_stage_one:
                voiceControl = "1";
                volumeControl("1a", "1");  //控制音量
                break;
            case R.id.rl_stage_two:
                voiceControl = "1";
                volumeControl("13", "2");
                break;
            case R.id.rl_stage_three:
                voiceControl = "2";
                volumeControl("17", "3");
                break;
            case R.id.rl_stage_four:
                voiceControl = "3";
                volumeControl("1b", "4");
                break;
            case R.id.rl_stage_five:
                voiceControl = "5";
                volumeControl("1e", "5");
                break;
            // A CheckBox flips its checked state before the click listener runs, so every branch
            // below first flips it back; the box then changes only when an open or close success
            // code arrives.
            case R.id.cb_voice_lock:

                if (DensityUtil.isNetworkConnected(this)) {  //检测网络
                    // While the child control lock is set, the switch cannot be changed here; a
                    // confirm dialog with only a sure button explains this, and its callback does
                    // nothing.
                    if (DeviceDetailActivity.childControlLock) {
                        if (lockVoiceCb.isChecked()) {
                            lockVoiceCb.setChecked(false);
                        } else {
                            lockVoiceCb.setChecked(true);
                        }
                        ConfirmDialog dialog = new ConfirmDialog(
                                this, new Callback() {

                            @Override
                            public void callback(int type) {

                            }
                        });
                        dialog.setContent(R.string.close_lock_manually);
                        dialog.setCancleGone();
                        dialog.setSureBtn(R.string.sure);
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        // isChecked shows the state the user asked for, so checked requests on
                        // ("1") and unchecked requests off ("0").
                        if (lockVoiceCb.isChecked()) { //打开开关
                            lockVoiceCb.setChecked(false);
                            initLoadDialog();
                            volumeSwitch("1");                  //设置音量开关    0 关闭 1打开

                        } else {//关闭开关
                            lockVoiceCb.setChecked(true);
                            initLoadDialog();
                            volumeSwitch("0");               //设置音量开关    0 关闭 1打开
                        }
                    }
                } else {
                    // Offline, the flip is reverted and the network error is shown without sending
                    // any request.
                    if (lockVoiceCb.isChecked()) {
                        lockVoiceCb.setChecked(false);
                    } else {
                        lockVoiceCb.setChecked(true);
                    }
                    ToastUtil.show(this, R.string.net_error);
                }
                break;
            default:
                break;
        }
    }


    //控制音量
    private void volumeControl(final String voiceLevel, String mVoiceControl) {

        NettyHandlerUtil.getInstance();
        // Nothing is sent offline; when online, the new level is stored before the reply, so a
        // later redraw shows it whether or not the server accepted it.
        if (DensityUtil.isNetworkConnected(this)) {
            initLoadDialog();
            voiceControl = mVoiceControl;
            NetWorkUtil instans = NetWorkUtil.instans();
            HashMap<String, String> param = new HashMap<>();
            // The volume key carries the level number string; for example, seek bar progress 40
            // sends "4".
            param.put("volume", mVoiceControl);    //音量
            param.put("ziId", ziId);               //智
            instans.requestPostByAsynewApi("device/aiDevice/changeVolume?", param, new NetWorkUtil.ReqCallBack() {

                @Override
                public void onSuccess(String result) {
                    Log.i("volumeControl", "onSuccess: " + result);
                    SimpleEntty parseObject = JSON.parseObject(result, SimpleEntty.class);
                    // Flag 1 posts VOLUME_CONTROL_SUCCESS with the parsed entity; any other flag
                    // posts the server message as VOLUME_CONTROL_FAIL.
                    if (1 == parseObject.getFlag()) {
                        Message msg = mHandler.obtainMessage(Constans.VOLUME_CONTROL_SUCCESS);
                        msg.obj = parseObject;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = mHandler.obtainMessage(Constans.VOLUME_CONTROL_FAIL);
                        msg.obj = parseObject.getMsg();
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFail(String result) {
                    // Transport failures use the same failure code, so the dialog is dismissed and
                    // the error text is toasted.
                    Message msg = mHandler.obtainMessage(Constans.VOLUME_CONTROL_FAIL);
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }

            });

        } else {
            ToastUtil.show(this, R.string.net_error);
        }
    }


    /**
     * 音量开关调节
     *
     * @param volumeSwitch         打开关闭
     */
    private void volumeSwitch(final String volumeSwitch) {

        // The caller has already checked the network and shown the loading dialog, unlike
        // volumeControl, which does both itself.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> param = new HashMap<>();
        param.put("open", volumeSwitch);              //0  ,1          0:关闭 1:打开
        param.put("ziId", ziId);                               //指定智
        instans.requestPostByAsynewApi("device/aiDevice/volumeSwitch?", param, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("volumeSwitch", "onSuccess: " + result);
                SimpleEntty parseObject = JSON.parseObject(result, SimpleEntty.class);
                // Flag 1 posts VOLUME_SWITCH_SUCCESS; the on/off layout itself changes on the
                // OPEN_VOLUME_SUCCESS and CLOSE_VOLUME_SUCCESS codes derived from VolumeEvent.
                if (1 == parseObject.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.VOLUME_SWITCH_SUCCESS);
                    msg.obj = parseObject;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.VOLUME_SWITCH_FAIL);
                    msg.obj = parseObject.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.VOLUME_SWITCH_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

        });

    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case Constans.VOLUME_CONTROL_FAIL:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                String result = (String) msg.obj;
                ToastUtil.show(this, result);
                break;
            case Constans.CHANGE_VOLUME_SUCCESS:
                // Redraws from voiceControl as volumeControl already set it; setVolumeShow also
                // dismisses the loading dialog.
                setVolumeShow();
                break;
            case Constans.OPEN_VOLUME_SUCCESS:                //打开音量
                // voiceSwitch is set before the redraw so that later checks see the switch as on.
                voiceSwitch = "1";
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                tv_choose.setVisibility(View.VISIBLE);
                ll_device_version.setVisibility(View.VISIBLE);
                mVoiceHigh.setVisibility(View.VISIBLE);
                lockVoiceCb.setChecked(true);
                setVolumeShow();
                break;
            case Constans.VOLUME_SWITCH_FAIL:                //调节失败
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                String result1 = (String) msg.obj;
                ToastUtil.show(this, result1);
                break;
            case Constans.CLOSE_VOLUME_SUCCESS:               //关闭音量
                voiceSwitch = "0";
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                tv_choose.setVisibility(View.GONE);
                ll_device_version.setVisibility(View.GONE);
                mVoiceHigh.setVisibility(View.GONE);
                tv_voice_stage.setText("音量已关闭");
                lockVoiceCb.setChecked(false);
                break;
            default:
                break;

        }
    }

    private void setVolumeShow() {
        // Example: "8" shows tv_week_voice and the stage text "8"; since no stage case matches
        // "8", the five stage icons keep their previous visibility.
        if (Integer.parseInt(voiceControl) < 7) {
            tv_week_voice.setVisibility(View.INVISIBLE);
        } else {
            tv_week_voice.setVisibility(View.VISIBLE);
        }
        tv_voice_stage.setText("" + voiceControl);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // For levels "1" to "5", exactly one of the five icons is shown and the rest are hidden.
        switch (voiceControl) {
            case "1":
                stageOneIv.setVisibility(View.VISIBLE);
                stageTwoIv.setVisibility(View.INVISIBLE);
                stageThreeIv.setVisibility(View.INVISIBLE);
                stageFourIv.setVisibility(View.INVISIBLE);
                stageFiveIv.setVisibility(View.INVISIBLE);
                break;
            case "2":
                stageOneIv.setVisibility(View.INVISIBLE);
                stageTwoIv.setVisibility(View.VISIBLE);
                stageThreeIv.setVisibility(View.INVISIBLE);
                stageFourIv.setVisibility(View.INVISIBLE);
                stageFiveIv.setVisibility(View.INVISIBLE);

                break;
            case "3":
                stageOneIv.setVisibility(View.INVISIBLE);
                stageTwoIv.setVisibility(View.INVISIBLE);
                stageThreeIv.setVisibility(View.VISIBLE);
                stageFourIv.setVisibility(View.INVISIBLE);
                stageFiveIv.setVisibility(View.INVISIBLE);

                break;
            case "4":
                stageOneIv.setVisibility(View.INVISIBLE);
                stageTwoIv.setVisibility(View.INVISIBLE);
                stageThreeIv.setVisibility(View.INVISIBLE);
                stageFourIv.setVisibility(View.VISIBLE);
                stageFiveIv.setVisibility(View.INVISIBLE);

                break;
            case "5":
                stageOneIv.setVisibility(View.INVISIBLE);
                stageTwoIv.setVisibility(View.INVISIBLE);
                stageThreeIv.setVisibility(View.INVISIBLE);
                stageFourIv.setVisibility(View.INVISIBLE);
                stageFiveIv.setVisibility(View.VISIBLE);

                break;
        }
    }
}
