/*
 * Lets the user bind a scene mode and a delay to a device, and save or clear that binding on the
 * server. initView reads the device, mode and stored delay from the launching intent and fills the
 * screen. The mode and repeat rows open other screens, whose results come back through
 * onActivityResult, and the delay row opens a picker. Saving parses the delay label back into
 * seconds and calls sceneModeTriggerSet, which posts the request and hands the reply to mHandler
 * as message 71 or 72 for callBackUiThread. Clearing sends an empty mode id with a time of -1, and
 * case 71 uses that -1 to tell a clear from a save.
 */
package com.mivoria.z1.version5.model;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.homemanage.ModelDetailActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.model.ReapetTimeActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelBindActivity  extends BaseActivity {

    private RelativeLayout modelSelectRl;
    private RelativeLayout repeatTimeRl;
    private RelativeLayout timeSetRl;
    private TextView timeSetTv;
    private TextView modelSelectTv;
    private TextView onceTimeTv;
    private TextView tv_clear;
    private TextView tv_sure;
    /**
     * When true, cases 155 and 161 hand the delay and repeat labels back to the caller with result
     * code 1012 before finishing.
     */
    private boolean isModify = false;
    private int model;
    /**
     * Seven-character repeat pattern from the repeat screen. onClick forwards it only at length 7,
     * and a blank repeat result sets it to seven zeros.
     */
    private String week = "";
    private String modelId = "";
    private String modelName = "";
    private String deviceId = "";
    /**
     * Kept as text and compared to "true" in initView to set the checkbox; the request sends the
     * checkbox state, not this string.
     */
    private String autoCloseAfterTrigger = "true";
    private String deviceModel = "0";
    private CheckBox cb_device_defence;

    private LoadingDialog mLoadingDialog;


    /**
     * Stored delay in seconds from the intent; -1 or 0 leaves the delay label empty.
     */
    private int modelDelay = -1;

    private TitleView mTitleView;


    /**
     * Static, so it is shared by every instance; setTime clears and refills it each time the
     * picker opens, and the picker callback reads the chosen label back from it by index.
     */
    private static final List<String> options1Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_bind);

        initView();

    }


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Set by case 157 to the last returned entry whose model type equals modelType.
     */
    private TimeSetEntity.ObjEntity mObjEntity;


    private String useId;
    private String modelType;

    private void initView() {
        // Optional extras keep their field defaults when absent. modelId, modelName and deviceId
        // below are required, since toString on a missing value throws NullPointerException.
        if (getIntent().getExtras().get("autoCloseAfterTrigger") != null) {
            autoCloseAfterTrigger = getIntent().getExtras().get("autoCloseAfterTrigger").toString();
        }

        //deviceModel

        if (getIntent().getExtras().get("deviceModel") != null) {
            deviceModel = getIntent().getExtras().get("deviceModel").toString();
        }

        modelId = getIntent().getExtras().get("modelId").toString();

        modelName = getIntent().getExtras().get("modelName").toString();

        deviceId = getIntent().getExtras().get("deviceId").toString();

        // The extra must hold an Integer; the cast unboxes it, so a missing value throws
        // NullPointerException.
        modelDelay = (int) getIntent().getExtras().get("modelDelay");

        cb_device_defence = (CheckBox) findViewById(R.id.cb_device_defence);


        mTitleView = (TitleView) findViewById(R.id.title_time_set);
        mTitleView.setHead("场景联动");
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.clearBackGroud();

        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHeadFuntionTxtAndSise16("");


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
        modelSelectRl = (RelativeLayout) findViewById(R.id.rl_model_select);
        repeatTimeRl = (RelativeLayout) findViewById(R.id.rl_repeat_time);
        onceTimeTv = (TextView) findViewById(R.id.tv_once_time);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        timeSetRl = (RelativeLayout) findViewById(R.id.rl_time_set);
        timeSetTv = (TextView) findViewById(R.id.tv_time_set);
        modelSelectTv = (TextView) findViewById(R.id.tv_model_select);
        modelSelectRl.setOnClickListener(this);
        repeatTimeRl.setOnClickListener(this);
        timeSetRl.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        // The activity handles every click in onClick. The checkbox id has no case there and falls
        // to default, so its checked state matters only when a request is built.
        cb_device_defence.setOnClickListener(this);

        modelSelectTv.setText(modelName);


        // A stored delay of -1 or 0 counts as none. The label stays empty, which makes the save
        // button ask for a delay, and the checkbox keeps its layout state.
        if (modelDelay == -1 || modelDelay == 0){

        }else {

            timeSetTv.setVisibility(View.VISIBLE);

            // Delays under a minute show as seconds; longer ones split into whole minutes and
            // leftover seconds. For example, 90 gives 1, the minute_later text, then 30秒钟后, while
            // 120 gives 2 and minute_later only. The save handler parses these shapes back into
            // seconds.
            if (modelDelay<60) {
                timeSetTv.setText(modelDelay + "秒钟后");
            }else {
                int other = modelDelay%60;
                int minute = modelDelay/60;
                if (other == 0){
                    timeSetTv.setText(minute +getString(R.string.minute_later));
                }else {
                    timeSetTv.setText(minute +getString(R.string.minute_later)+ other+ "秒钟后");
                }
            }

            // Any value other than "true" unchecks the box, and this only runs when a delay
            // exists.
            if (autoCloseAfterTrigger.equals("true")){
                cb_device_defence.setChecked(true);
            }else {
                cb_device_defence.setChecked(false);
            }
        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_model_select:
                Intent intent = new Intent(ModelBindActivity.this, SafeModelSelectActivity.class);//版本5的模式选择在model包下的
                intent.putExtra("configKey", "1");
                intent.putExtra("id", deviceId);
                intent.putExtra("keyName", modelName);
                intent.putExtra("modelId", modelId);
                // Request code 132 routes the chosen mode id and name back through
                // onActivityResult.
                startActivityForResult(intent, 132);
                break;
            case R.id.rl_repeat_time:
                Intent timeIntent = new Intent(ModelBindActivity.this, ReapetTimeActivity.class);
                // Only a full seven-character week is forwarded, so the repeat screen opens
                // without a preset until one has been chosen.
                if (week.length() == 7) {
                    timeIntent.putExtra("repeatTime", week);
                }

                startActivityForResult(timeIntent, 1012);
                break;
            case R.id.rl_time_set:

                setTime(timeSetTv);

                break;
            case R.id.tv_clear:
                ConfirmDialog confirmDialog = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int flag) {
                        // Flag 1 confirms. Clearing sends an empty mode id with time -1, which
                        // case 71 recognises to blank the fields instead of finishing.
                        if (flag == 1) {
                            sceneModeTriggerSet("",-1);
                        }
                    }
                });
                confirmDialog.setContent("确定清除场景联动设置？");
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
            case R.id.tv_sure:

                // A mode and a delay label are both required; each missing one stops here with a
                // toast and no request.
                if (TextUtils.isEmpty(modelId)) {
                    ToastUtil.show(this, "请选择情景模式");
                    return;
                }

                if (TextUtils.isEmpty(timeSetTv.getText().toString())) {
                    ToastUtil.show(this, "请设置缓冲时间");
                    return;
                }

                //计算时间
                // The label's leading number: seconds for the "秒钟" rows (the same word in every
                // language), minutes for all others, whatever the language's minute and later words.
                // A stored delay shown as minutes plus seconds adds both parts.
                String timeStr = (String) timeSetTv.getText();
                // Keeps only the leading digits, so the label must begin with a number or parseInt
                // throws. A label starting 10秒钟 contains 秒 and stays 10 seconds; one starting 2分钟
                // has no 秒 and becomes 120.
                String lead = timeStr.replaceAll("\\D.*", "");
                int time = Integer.parseInt(lead);
                String rest = timeStr.substring(lead.length());
                String minuteLater = getString(R.string.minute_later);
                // Matches the minutes-plus-seconds label from initView, where digits and 秒钟后 must
                // follow the minute_later text. For example, 1, minute_later, 30秒钟后 gives 1*60+30
                // = 90.
                if (rest.startsWith(minuteLater) && rest.substring(minuteLater.length()).matches("\\d+秒钟后")) {
                    time = time * 60 + Integer.parseInt(rest.substring(minuteLater.length()).replaceAll("\\D.*", ""));
                } else if (!timeStr.contains("秒")) {
                    time = time * 60;
                }

                // Uses the field modelId, which onActivityResult may have replaced with a newly
                // chosen mode.
                sceneModeTriggerSet(modelId,time);

                break;
            default:
                break;
        }
    }

    /**
     * 选择缓冲时间
     */
    private void setTime(final TextView timeTv) {
        // The list is static, so it is emptied first; otherwise every opening would append nine
        // more labels.
        options1Items.clear();

        options1Items.add("10秒钟");
        options1Items.add("30秒钟");
        // The seconds rows and the 2分钟 row are fixed text, while the others come from string
        // resources. The save parser treats any label without 秒 as minutes.
        options1Items.add(getString(R.string.time_1m));
        options1Items.add("2分钟");
        options1Items.add(getString(R.string.time_3m));
        options1Items.add(getString(R.string.time_5m));
        options1Items.add(getString(R.string.time_10m));
        options1Items.add(getString(R.string.time_15m));
        options1Items.add(getString(R.string.time_30m));

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1);
                timeTv.setVisibility(View.VISIBLE);
                // The label is the option text plus the later resource, and tv_sure parses this
                // text, not an index, into seconds.
                timeTv.setText(tx + getString(R.string.later));
            }
        })
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .build();

        pvOptions.setPicker(options1Items);//一级选择器
        pvOptions.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 71:
                // arg1 carries the time sent in the request, so -1 marks a clear and any other
                // value a save.
                int timeDissmiss = msg.arg1;
                // Posted for both a clear and a save, before the outcome is checked.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                if (timeDissmiss==-1){
                    ToastUtil.show(ModelBindActivity.this, "清除成功");
                    modelId = "";
                    modelName = "";
                    modelSelectTv.setText("");
                    timeSetTv.setText("");
                }else {
                    ToastUtil.show(ModelBindActivity.this, "保存成功");
                    // A save finishes the screen one second later through mHandler; a clear leaves
                    // the screen open with empty fields.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },1000L);
                }

                break;
            case 72:
                // Shows either the server message for a flag other than 1 or the failure text from
                // onFail.
                ToastUtil.show(ModelBindActivity.this, (String) msg.obj);
                break;
            case 161:
                // Cases 161 and 155 behave the same. Each dismisses the loading dialog if it is
                // shown, returns the labels with result code 1012 when isModify is true, and then
                // finishes.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                AddModelEntity entity = (AddModelEntity) msg.obj;


                if (isModify) {
                    Intent intent = new Intent(ModelBindActivity.this, ModelDetailActivity.class);
                    intent.putExtra("setTime", timeSetTv.getText());
                    intent.putExtra("repeatTime",onceTimeTv.getText());
                    setResult(1012, intent);
                }
                finish();
                break;
            case 162:
                ToastUtil.show(ModelBindActivity.this,(String)msg.obj);
                break;
            case 156:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(ModelBindActivity.this, (String) msg.obj);
                break;
            case 157:
                TimeSetEntity timeSetEntity = (TimeSetEntity) msg.obj;

                List<TimeSetEntity.ObjEntity> mObjEntityList = timeSetEntity.getObj();
                // The loop does not stop at a match, so the last entry whose model type equals
                // modelType is kept. With no match, mObjEntity keeps its earlier value.
                for (int i = 0; i < mObjEntityList.size(); i++) {
                    if (mObjEntityList.get(i).getModelType().equals(modelType)){
                        mObjEntity = mObjEntityList.get(i);
                    }
                }

                break;
            case 155:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                AddModelEntity mAddModelEntity = (AddModelEntity) msg.obj;


                if (isModify) {
                    Intent intent = new Intent(ModelBindActivity.this, ModelDetailActivity.class);
                    intent.putExtra("setTime", timeSetTv.getText());
                    intent.putExtra("repeatTime",onceTimeTv.getText());
                    setResult(1012, intent);
                }
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Creates and shows the dialog that cases 155, 156 and 161 dismiss.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 132:
                // Only a non-blank modelSelect replaces the current mode. The modelName extra is
                // then needed too, since toString on a missing one throws.
                if (data != null && data.getExtras().get("modelSelect") != null) {
                    if (!TextUtils.isEmpty(data.getExtras().get("modelSelect").toString().trim())) {
                        modelId = data.getExtras().get("modelSelect").toString().trim();
                        modelName = data.getExtras().get("modelName").toString().trim();
                        modelSelectTv.setText(modelName);
                    }
                }
                break;

            case 1012:
                // A non-blank modelRepeat sets both the label and week from the result. A blank
                // one shows the once_time text and stores seven zeros.
                if (data != null && data.getExtras().get("modelRepeat") != null) {

                    if (!TextUtils.isEmpty(data.getExtras().get("modelRepeat").toString().trim())) {
                        onceTimeTv.setText(data.getExtras().get("modelRepeat").toString().trim());
                        week = data.getExtras().get("week").toString().trim();
                    }else {
                        onceTimeTv.setText(getString(R.string.once_time));
                        week = "0000000";
                    }
                }
                break;


            default:
                break;
        }
    }


    /**
     * The modelId parameter shadows the field, so clearing can send an empty id without changing
     * the field.
     */
    private void sceneModeTriggerSet(String modelId, int time) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        // deviceType is read from the launch intent at send time; toString throws if it was not
        // passed.
        map.put("deviceType", getIntent().getExtras().get("deviceType").toString());
        map.put("modeId", modelId);
        map.put("validTimeAfter",time);
        // The checkbox state goes as a boolean, while validTimeAfter is the delay in seconds, or
        // -1 for a clear.
        map.put("autoCloseAfterTrigger",cb_device_defence.isChecked());

        // Both callbacks only post messages to mHandler: a flag-1 reply as 71, and any other reply
        // or failure as 72.
        util.requestPostByAsyBody("subset/sceneModeTrigger/set?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.i("sceneModeTriggerSet", "ShareDeviceActivity onSuccess()" + msg);


                BaseVersion5Entity baseEntity = JSON.parseObject(msg, BaseVersion5Entity.class);

                //当返回flag=1时为成功，否则为失败
                if (1 == baseEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(71);
                    message.obj = baseEntity;
                    message.arg1= time;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(72);
                    message.obj = baseEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = mHandler.obtainMessage(72);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }
}
