/*
 * Lets the user pick one of four scene modes, an HH:mm execution time and either a one-time run or
 * a weekday repeat pattern, then sends it to the server as a new or updated schedule. initView
 * reads the host activity's "model" extra, shows that mode's label and starts selectModelTime.
 * That request, and the add and update requests, report back as Messages on mHandler.
 * callBackUiThread dispatches those messages: a loaded schedule fills the views through
 * setViewDate, and a SURE_BUTTON message starts addModelTime or updateModelTime. The fields
 * modelType, week and mObjEntity carry state between the load, the picker screens and the save.
 */
package com.mivoria.z1.fragment.scene;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.model.ModelSelectActivity;
import com.mivoria.z1.model.ReapetTimeActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.net.Constans;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * - 定期执行 - 时间设置  睡眠模式 离家模式 起床模式
 */

public class TimeSettingFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout modelSelectRl;
    private RelativeLayout repeatTimeRl;
    private RelativeLayout timeSetRl;
    private TextView modelSelectTv;
    private TextView onceTimeTv;
    private View view;
    private TextView timeSetTv;
    /**
     * Seven '0'/'1' characters, Monday first, filled by setViewDate or by the repeat screen's
     * result; for example, Sunday alone is "0000001".
     */
    private String week = "";
    /**
     * Mode code "1" to "4" (home, away, sleep, wake-up labels); add and update send "1" when it is
     * still null.
     */
    private String modelType;
    private String useId;
    private ModelSet4Activity mActivity = new ModelSet4Activity();
    /**
     * Receives every network result as a Message; the main-looper default keeps the view updates
     * on the UI thread.
     */
    protected Handler mHandler;
    /**
     * Only initLoadDialog creates this, and only add and update call it, so the dismiss branches
     * in callBackUiThread need one of those requests to have run first.
     */
    private LoadingDialog mLoadingDialog;
    private int model;
    private boolean isModify;
    /**
     * Server entry whose modelType matched during loading; updateModelTime reads its id.
     */
    private TimeSetEntity.ObjEntity mObjEntity;

    public TimeSettingFragment() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public TimeSettingFragment(Handler handler) {
        // The supplied handler receives the network results in place of a main-looper handler.
        mHandler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_time_setting4, container, false);
        initView(view);
        return view;
    }

    //事件订阅者, 接收到EventBus发送的消息
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
    }


    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    private void initView(View view) {
        // The host intent must carry an int "model" extra, because unboxing a missing value throws
        // NullPointerException.
        model = (int) getActivity().getIntent().getExtras().get("model");
        isModify = true;

        modelSelectRl = view.findViewById(R.id.rl_model_select);
        repeatTimeRl = view.findViewById(R.id.rl_repeat_time);
        onceTimeTv = view.findViewById(R.id.tv_once_time);
        timeSetRl = view.findViewById(R.id.rl_time_set);
        timeSetTv = view.findViewById(R.id.tv_time_set);
        modelSelectTv = view.findViewById(R.id.tv_model_select);

        modelSelectRl.setOnClickListener(this);
        repeatTimeRl.setOnClickListener(this);
        timeSetRl.setOnClickListener(this);

        // A value outside 1 to 4 leaves modelType null and the label unchanged, so a later save
        // sends modelType "1".
        switch (model) {
            case 1:
                modelType = "1";
                modelSelectTv.setText("回家模式");
                break;
            case 2:
                modelType = "2";
                modelSelectTv.setText("离家模式");
                break;
            case 3:
                modelType = "3";
                modelSelectTv.setText("睡眠模式");
                break;
            case 4:
                modelType = "4";
                modelSelectTv.setText("起床模式");
                break;
        }
        // The fetch starts only after the views are bound, because its result writes into them.
        selectModelTime();
    }

    /**
     * Fills the time, mode label and repeat text from a loaded entry and does nothing for null.
     * For a repeating entry with weekNum1 and weekNum7 equal to "1", the label reads "周一  周天" and
     * week gains "1000001". For a one-time entry, week and the repeat label keep their earlier
     * values.
     */
    public void setViewDate(TimeSetEntity.ObjEntity mObjEntity) {
        if (mObjEntity != null) {
            // execTime is shown exactly as the server returned it, and this text is what add and
            // update send back as execTime.
            timeSetTv.setText(mObjEntity.getExecTime().toString());
            modelType = mObjEntity.getModelType().toString();
            switch (modelType) {
                case "1":
                    modelSelectTv.setText("回家模式");
                    break;
                case "2":
                    modelSelectTv.setText("离家模式");
                    break;
                case "3":
                    modelSelectTv.setText("睡眠模式");
                    break;
                case "4":
                    modelSelectTv.setText("起床模式");
                    break;
            }
            // onceFlag 0 marks a weekday repeat, and the seven weekNum flags are then read in
            // Monday-to-Sunday order.
            if (0 == mObjEntity.getOnceFlag()) {
                String repeatTime = "";
                if (mObjEntity.getWeekNum1().equals("1")) {
                    repeatTime += "周一" + "  ";
                    week += "1";
                } else {
                    week += "0";
                }
                if (mObjEntity.getWeekNum2().equals("1")) {
                    repeatTime += "周二" + "  ";
                    week += "1";
                } else {
                    week += "0";
                }
                if (mObjEntity.getWeekNum3().equals("1")) {
                    repeatTime += "周三" + "  ";
                    week += "1";
                } else {
                    week += "0";
                }
                if (mObjEntity.getWeekNum4().equals("1")) {
                    repeatTime += "周四" + "  ";
                    week += "1";
                } else {
                    week += "0";
                }
                if (mObjEntity.getWeekNum5().equals("1")) {
                    repeatTime += "周五" + "  ";
                    week += "1";
                } else {
                    week += "0";
                }
                if (mObjEntity.getWeekNum6().equals("1")) {
                    repeatTime += "周六" + "  ";
                    week += "1";
                } else {
                    week += "0";
                }
                if (mObjEntity.getWeekNum7().equals("1")) {
                    repeatTime += "周天";
                    week += "1";
                } else {
                    week += "0";
                }
                onceTimeTv.setText(repeatTime);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_model_select:
                intent = new Intent(getActivity(), ModelSelectActivity.class);
                intent.putExtra("modelNow", modelSelectTv.getText().toString().trim());
                // This request code, and the repeat one below, must match the checks in onActivityResult.
                startActivityForResult(intent, Constans.MODEL_SELECT);
                break;
            case R.id.rl_repeat_time:
                intent = new Intent(getActivity(), ReapetTimeActivity.class);
                // The current pattern goes to the repeat screen only when it is exactly seven
                // characters long, so the initial empty string is never passed.
                if (7 == week.length()) {
                    intent.putExtra("repeatTime",week);
                }
                startActivityForResult(intent, Constans.MODEL_REAPEAT);
                break;
            case R.id.rl_time_set:
                setTime(timeSetTv);
                break;
        }
    }

    /**
     * Opens a picker limited to hour and minute columns, preset to the current time, and writes
     * the chosen time into the given TextView as HH:mm.
     */
    private void setTime(final TextView textView) {
        TimePickerView timePickerView = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                textView.setText(getTime(date));
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "点", "分", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setBackgroundId(0xFFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .build();
        timePickerView.setDate(Calendar.getInstance());
        timePickerView.show();
    }

    /**
     * Uses 24-hour format, so 7:05 PM becomes "19:05".
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    /**
     * Each message goes to mHandler.handleMessage first, and is then acted on by its what code.
     */
    private void callBackUiThread(Message msg) {
        mHandler.handleMessage(msg);
        switch (msg.what) {
            case Constans.SELECT_MODEL_TIME_SUCCESS: // model times loaded
                TimeSetEntity timeSetEntity = (TimeSetEntity) msg.obj;
                List<TimeSetEntity.ObjEntity> mObj = timeSetEntity.getObj();
                // Scans every loaded entry and keeps the last one whose modelType matches. If none
                // match, mObjEntity keeps its earlier value, and setViewDate does nothing when
                // that value is null.
                for (int i = 0; i < mObj.size(); i++) {
                    if (mObj.get(i).getModelType().equals(modelType)) {
                        mObjEntity = mObj.get(i);
                    }
                }
                setViewDate(mObjEntity);
                break;
            case Constans.UPDATE_MODEL_TIME_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.ADD_MODEL_TIME_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                final AddModelEntity entity = (AddModelEntity) msg.obj;
                ToastUtil.show(getActivity(), entity.getMsg().toString());
                // The one-second delay keeps the toast visible before the host activity finishes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                    }
                }, 1000);
                break;
            case Constans.ADD_MODEL_TIME_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case Constans.SURE_BUTTON: // decide between update and add
                // The host intent must carry a boolean "isAdd" extra; true runs updateModelTime
                // and false runs addModelTime.
                boolean isAdd = (boolean) getActivity().getIntent().getExtras().get("isAdd");
                if (isAdd) {
                    updateModelTime();
                } else {
                    addModelTime();
                }
                break;
            case Constans.UPDATE_MODEL_TIME_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                final AddModelEntity updateEntity = (AddModelEntity) msg.obj;
                ToastUtil.show(getActivity(), updateEntity.getMsg().toString());
                // Same delayed finish as the add path, so the success toast shows before the
                // screen closes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                    }
                }, 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The returned label is shown as given and mapped back to a mode code; an unrecognised
        // label changes the text but keeps the previous modelType.
        if (requestCode == Constans.MODEL_SELECT) {
            if (intent != null && intent.getExtras().get("modelSelect") != null) {
                modelSelectTv.setText(intent.getExtras().get("modelSelect").toString().trim());
                String modelType = intent.getExtras().get("modelSelect").toString().trim();
                switch (modelType) {
                    case "回家模式":
                        this.modelType = "1";
                        break;
                    case "离家模式":
                        this.modelType = "2";
                        break;
                    case "睡眠模式":
                        this.modelType = "3";
                        break;
                    case "起床模式":
                        this.modelType = "4";
                        break;
                }
            }
        }else if (requestCode == Constans.MODEL_REAPEAT) {
            // A non-empty repeat label also brings a "week" extra. An empty label means a one-time
            // run, so the label resets to once_time and week becomes "0000000".
            if (intent != null && intent.getExtras().get("modelRepeat") != null) {
                if (!TextUtils.isEmpty(intent.getExtras().get("modelRepeat").toString().trim())) {
                    onceTimeTv.setText(intent.getExtras().get("modelRepeat").toString().trim());
                    week = intent.getExtras().get("week").toString().trim();
                } else {
                    onceTimeTv.setText(R.string.once_time);
                    week = "0000000";
                }
            }
        }
    }

    /**
     * Performs a GET with no parameters. A flag of 1 posts SELECT_MODEL_TIME_SUCCESS with the
     * whole entity; any other flag posts SELECT_MODEL_TIME_FAIL with the server message, and a
     * network failure posts it with the exception text.
     */
    private void selectModelTime() {
        NetWorkUtil.instans().requestGetByAsy("scene/houseScene/selectModelTime?", new HashMap<String, String>(), new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("selectModelTime", "ShareDeviceActivity onSuccess()" + result);
                TimeSetEntity timeSetEntity = JSON.parseObject(result, TimeSetEntity.class);
                if (1 == timeSetEntity.getFlag()) {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_SUCCESS);
                    msg.obj = timeSetEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                    msg.obj = timeSetEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String exception) {
                Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                msg.obj = exception;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Shows the loading dialog, then POSTs modelType, execTime and the repeat data for a new
     * schedule. The result comes back as ADD_MODEL_TIME_SUCCESS with the parsed entity when flag
     * is 1, and as ADD_MODEL_TIME_FAIL with a message string otherwise.
     */
    public void addModelTime(){
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        if (modelType != null) {
            paramsMap.put("modelType", modelType);
        } else {
            paramsMap.put("modelType", "1");
        }
        paramsMap.put("execTime", timeSetTv.getText().toString());
        // One-time mode is detected by comparing the displayed label with the once_time string.
        // For example, a label equal to once_time sends onceFlag "1" and no week.
        if (onceTimeTv.getText().toString().equals(getString(R.string.once_time))) {
            paramsMap.put("onceFlag", "1");
        } else {
            paramsMap.put("week", week);// 周一到周日---例如：星期一和星期二则传：1100000
            paramsMap.put("onceFlag", "0");
        }
        netWorkUtil.requestPostByAsynewApi("scene/houseScene/addModelTime?", paramsMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("addModelTime", "TimeSettingFragment onSuccess()" + result);
                AddModelEntity mAddModelsEntity = JSON.parseObject(result, AddModelEntity.class);
                if (1 == mAddModelsEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.ADD_MODEL_TIME_SUCCESS);
                    message.obj = mAddModelsEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.ADD_MODEL_TIME_FAIL);
                    message.obj = mAddModelsEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.ADD_MODEL_TIME_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    public void updateModelTime(){
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // Needs a loaded entry matching modelType, because its id names the schedule to overwrite.
        paramsMap.put("id", mObjEntity.getId().toString());
        if (modelType != null) {
            paramsMap.put("modelType", modelType);
        } else {
            paramsMap.put("modelType", "1");
        }
        paramsMap.put("execTime", timeSetTv.getText().toString());
        if (onceTimeTv.getText().toString().equals(getString(R.string.once_time))) {
            paramsMap.put("onceFlag", "1");
        } else {
            paramsMap.put("week", week);// 周一到周日---例如：星期一和星期二则传：1100000
            paramsMap.put("onceFlag", "0");
        }
        // Posts to a different endpoint from add and reports through the UPDATE_MODEL_TIME codes,
        // so callBackUiThread handles the two flows separately.
        netWorkUtil.requestPostByAsynewApi("timeManager/updateSceneTime?", paramsMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelTime", "TimeSettingFragment onSuccess()" + result);
                AddModelEntity mAddModelsEntity = JSON.parseObject(result, AddModelEntity.class);
                if (1 == mAddModelsEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_SUCCESS);
                    message.obj = mAddModelsEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_FAIL);
                    message.obj = mAddModelsEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }
}
