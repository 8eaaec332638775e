/*
 * Screen for viewing and changing a sub-device's sensing settings: light sensing, motion sensing,
 * two delays and a delay brightness. On creation it reads deviceId, deviceModel and deviceType
 * from the intent extras, binds the views and fetches the current settings with subset/getDetail.
 * User actions go through subsetControl (an "oper" plus an optional value) or subsetExtend (a
 * "method"). Both show a loading dialog first. None of the network callbacks touch views; each
 * posts a message code to mHandler, and callBackUiThread dispatches on msg.what to dismiss the
 * dialog, show a toast, apply settings or re-fetch.
 */
package com.mivoria.z1.new433.light;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AdditionEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ResponseActivity extends BaseActivity {

    private TitleView mTitleView;
    private CheckBox lightCb;
    private CheckBox actionCb;
    private RelativeLayout recoveryRl;
    /**
     * Tapping this row, like the other two delay rows, opens a number picker through setTime.
     */
    private RelativeLayout rl_delay_first;
    private RelativeLayout rl_delay_brightness;
    private RelativeLayout rl_delay_second;
    /**
     * Progress is in steps of 30 light-source units. Progress 5 stands for 150.
     */
    private SeekBar lightSb;
    private SeekBar actionSb;
    private TextView lightTv;
    private TextView actionTv;
    private TextView delayFirstTv;
    private TextView delaySecondTv;
    private TextView getSamplingTv;
    private TextView delayBrightnessTv;
    /**
     * Each initLoadDialog call replaces this reference, so only the most recently created dialog
     * can be dismissed from callBackUiThread.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * These three identifiers come from the intent extras and are sent with every request.
     */
    private String deviceModel;
    private String deviceType;
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response_setting);
        initView();
        initListener();
    }

    private void initView() {
        // The extras and each key must be present, or toString throws. ziId is not cached here; it
        // is read again from the extras in every request method.
        deviceId = getIntent().getExtras().get("deviceId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        recoveryRl = (RelativeLayout) findViewById(R.id.rl_recovery);
        rl_delay_first = (RelativeLayout) findViewById(R.id.rl_delay_first);
        rl_delay_brightness = (RelativeLayout) findViewById(R.id.rl_delay_brightness);
        rl_delay_second = (RelativeLayout) findViewById(R.id.rl_delay_second);
        lightTv = (TextView) findViewById(R.id.tv_light);
        actionTv = (TextView) findViewById(R.id.tv_action);
        delayFirstTv = (TextView) findViewById(R.id.tv_delay_first);
        delaySecondTv = (TextView) findViewById(R.id.tv_delay_second);
        getSamplingTv = (TextView) findViewById(R.id.tv_getSampling);
        delayBrightnessTv = (TextView) findViewById(R.id.tv_delay_brightness);
        lightSb = (SeekBar) findViewById(R.id.sb_light);
        actionSb = (SeekBar) findViewById(R.id.sb_action);
        lightCb = (CheckBox) findViewById(R.id.cb_response_light);
        actionCb = (CheckBox) findViewById(R.id.cb_response_action);
        mTitleView = (TitleView) findViewById(R.id.title_response);
        mTitleView.setHead("感应设置");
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

        // Runs after the views are bound because the asynchronous response writes into them. Only
        // this call and a successful non-sampling extend fetch the details.
        subsetGetDetail();
    }

    private void initListener() {
        // The checkboxes use click listeners, not checked-change listeners. Because of this,
        // setChecked calls made while applying fetched settings do not send control commands back
        // to the device.
        lightCb.setOnClickListener(this);
        actionCb.setOnClickListener(this);
        recoveryRl.setOnClickListener(this);
        rl_delay_first.setOnClickListener(this);
        rl_delay_second.setOnClickListener(this);
        rl_delay_brightness.setOnClickListener(this);
        getSamplingTv.setOnClickListener(this);
        lightSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The fromUser flag is ignored, so the label also follows the programmatic setProgress
            // calls in callBackUiThread. Progress 12 shows "360".
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //刻度过于多，需要自定义progress
                lightTv.setText((progress * 30) + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends only when the drag ends, giving one request per gesture instead of one per
                // step. The value uses the same ×30 scale as the label.
                subsetControl("light_source", (seekBar.getProgress() * 30) + "");
            }
        });
        actionSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Motion sensitivity needs no scaling: progress is the percentage itself.
                actionTv.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                subsetControl("motion_sensitivity", seekBar.getProgress() + "");
            }
        });
    }

    private void initLoadDialog() {
        // Creates and shows a fresh dialog on every call. A dialog left showing by an earlier call
        // is not dismissed here.
        mLoadingDialog = new com.mivoria.z1.view.loading.LoadingDialog(ResponseActivity.this);
        mLoadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_recovery:
                ConfirmDialog confirmDialog = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int result) {
                        // Only a callback result of 1 triggers the reset. Any other result leaves
                        // the settings untouched.
                        if (result == 1) {
                            subsetExtend("resetFactory");
                        }
                    }
                });
                confirmDialog.setContent("是否恢复默认值？");
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
            case R.id.cb_response_light:
                // CompoundButton toggles its state before the click listener runs, so isChecked is
                // already the new state. An empty value makes subsetControl send the body "{}".
                if (lightCb.isChecked()) {
                    subsetControl("light_sensation_open", "");
                } else {
                    subsetControl("light_sensation_close", "");
                }
                break;
            case R.id.tv_getSampling:
                // A successful sampling response comes back as message 169 with arg1 = 1, and its
                // data is written into the light label and seek bar.
                subsetExtend("getSampling");
                break;
            case R.id.cb_response_action:
                if (actionCb.isChecked()) {
                    subsetControl("motion_open", "");
                } else {
                    subsetControl("motion_close", "");
                }
                break;
            case R.id.rl_delay_first:
                // The arguments are the label to update, the oper sent to the device, and the unit
                // suffix appended to the label text.
                setTime(delayFirstTv, "delay_first", "分钟");
                break;
            case R.id.rl_delay_brightness:
                setTime(delayBrightnessTv, "delay_brightness", "%");
                break;
            case R.id.rl_delay_second:
                setTime(delaySecondTv, "delay_second", "分钟");
                break;
            default:
                break;
        }


    }

    /**
     * Fills a one-column picker with the strings "0" to "count-1": 100 entries (0–99) for
     * delay_brightness, 60 (0–59) otherwise. The selected index equals the number shown. Picking
     * index 15 for delay_first sets the label to "15分钟" and sends oper "delay_first" with value
     * "15".
     */
    private void setTime(final TextView textView, final String order, final String type) {
        final ArrayList<String> options1Items = new ArrayList<>();

        options1Items.clear();
        int count = order.equals("delay_brightness") ? 100 : 60;
        for (int i = 0; i < count; i++) {
            options1Items.add(i + "");
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(option1);
                // Makes the label visible in case the layout hides it until a value is chosen.
                textView.setVisibility(View.VISIBLE);
                textView.setText(tx + type);
                subsetControl(order, tx);
            }
        })
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Message codes come from the request methods below: 169 is a successful extend, 170 a
        // failed control or extend, 198 fetched details, 199 a failed fetch, and
        // APP_CONTROL_SUCCESS a successful control.
        switch (msg.what) {
            case 169:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // arg1 is 1 only for getSampling, whose data is the raw light value. Integer
                // division maps it onto the bar, so "455" becomes progress 15 and shows as 450
                // once dragged. Any other successful extend, such as resetFactory, re-fetches the
                // details so the restored values appear.
                if (msg.arg1 == 1) {
                    SimpleEntty entty = (SimpleEntty) msg.obj;
                    lightTv.setText(entty.getData());
                    lightSb.setProgress(Integer.parseInt(entty.getData()) / 30);
                } else {
                    subsetGetDetail();
                }
                break;
            case 170:
            // Failures from both control/extend and getDetail are surfaced the same way.
            // String.valueOf turns a null message into the text "null" rather than throwing.
            case 199:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, String.valueOf(msg.obj));
                break;
            case 198:
                // This branch does not touch the loading dialog. After a reset, message 169 has
                // already dismissed it before the re-fetch started.
                SafeVoiceEntity safeVoiceEntity = (SafeVoiceEntity) msg.obj;
                SafeVoiceEntity.DataBean.SettingBean settingBean = safeVoiceEntity.getData().getSetting();
                if (settingBean != null) {
                    // "0" means off; any other string means on.
                    if (settingBean.getMotion().equals("0")) {
                        actionCb.setChecked(false);
                    } else {
                        actionCb.setChecked(true);
                    }
                    if (settingBean.getLightSensation().equals("0")) {
                        lightCb.setChecked(false);
                    } else {
                        lightCb.setChecked(true);
                    }
                    actionTv.setText(settingBean.getMotionSensitivity() + "%");
                    // Sensitivity is used as progress directly, while the light source is divided
                    // by 30, matching the scales used by the seek bar listeners.
                    actionSb.setProgress(Integer.parseInt(settingBean.getMotionSensitivity()));
                    lightTv.setText(settingBean.getLightSource());
                    lightSb.setProgress(Integer.parseInt(settingBean.getLightSource()) / 30);//光照刻度太多
                    delayFirstTv.setText(settingBean.getDelayFirst() + "分钟");
                    delaySecondTv.setText(settingBean.getDelaySecond() + "分钟");
                    delayBrightnessTv.setText(settingBean.getDelayBrightness() + "%");
                }
                break;
            case Constans.APP_CONTROL_SUCCESS:
                // A successful control only closes the dialog, with no re-fetch. The view already
                // shows the value the user just chose.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 多子功能设备控制
     *
     * @param oper
     */
    private void subsetControl(String oper, String value) {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        map.put("oper", oper);
        // Without a value the body is the empty object "{}". Otherwise an AdditionEntity carrying
        // the value is serialised with fastjson.
        String json = "{}";
        if (!value.isEmpty()) {
            AdditionEntity entity = new AdditionEntity();
            entity.setValue(value);
            json = JSONObject.toJSONString(entity);
        }
        netWorkUtil.requestPostByAsyBody("subset/control?", map, json, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                // A flag of 1 marks success. In both branches the server message travels in
                // msg.obj, but only the failure code shows it as a toast.
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.APP_CONTROL_SUCCESS);
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String exception) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = exception;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 多控获取详情
     */
    private void subsetGetDetail() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", deviceType);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        netWorkUtil.requestGetByAsy("subset/getDetail?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("subsetGetDetail", "onSuccess()" + result);
                SafeVoiceEntity entty = JSON.parseObject(result, SafeVoiceEntity.class);
                // On success the whole parsed entity is posted, because callBackUiThread reads the
                // nested setting bean from it. On failure only the message is posted.
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(198);
                    msg.obj = entty;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(199);
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String exception) {
                Message msg = mHandler.obtainMessage(199);
                msg.obj = exception;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 多子功能设备扩展操作
     *
     * @param method
     */
    private void subsetExtend(final String method) {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        map.put("deviceModel", deviceModel);
        map.put("method", method);
        // Extend requests always send an empty JSON body; the operation is named only by the
        // "method" entry in the map.
        String json = "{}";
        netWorkUtil.requestPostByAsyBody("subset/extend?", map, json, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetExtend", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty entty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(169);
                    msg.obj = entty;
                    // arg1 tells callBackUiThread whether the data carries a sampled light value
                    // to display (1) or whether details should be re-fetched (0).
                    if (method.equals("getSampling")) {
                        msg.arg1 = 1;
                    } else {
                        msg.arg1 = 0;
                    }
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = entty.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String exception) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = exception;
                mHandler.sendMessage(msg);
            }
        });
    }
}
