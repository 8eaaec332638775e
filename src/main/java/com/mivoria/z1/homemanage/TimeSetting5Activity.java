/*
 * Edits the scheduled execution time of a scene or mode for one house. On start it reads the mode
 * number and house id from the launching intent, queries the server for that house's schedule
 * list, picks the entry matching the mode type and the "nullmodelId" extra, and fills the time and
 * repeat-day views from it. The user picks an hour and minute in a picker and a repeat pattern in
 * ReapetTimeActivity; pressing the title's function text posts either an update or an add request.
 * Network callbacks reach callBackUiThread through mHandler, and the fields week, modelType and
 * isModify carry state between these steps; on success the activity returns the chosen time and
 * repeat text with result code 1012.
 */
package com.mivoria.z1.homemanage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.model.ReapetTimeActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 修改定时的界面
 */
public class TimeSetting5Activity extends BaseActivity {
    private TitleView mTitleView;//自定义title
    private RelativeLayout modelSelectRl;//场景、情景栏
    private RelativeLayout repeatTimeRl;//执行周期栏
    private TextView onceTimeTv;//仅1次TV
    private RelativeLayout timeSetRl;//时间设置栏
    private TextView timeSetTv;//时间TV
    private String useId;
    private LoadingDialog mLoadingDialog;
    /**
     * Entry from the schedule list matching this mode and id; it stays null when no entry matched,
     * and then setViewDate leaves the views untouched.
     */
    private TimeSetEntity.ObjEntity mObjEntity;
    private String houseId;//房屋id

    private boolean isModify = false;//false：没修改,保存时不需要返回到原界面;true：修改过，需要返回
    private String modelType;//场景model
    /**
     * Mode number passed in the "model" extra; it is sent as the modelType query parameter when
     * loading the schedule list.
     */
    private int model;
    /**
     * Seven-character day mask, Monday first, with '1' for a chosen day; for example Monday and
     * Friday give "1000100". It is sent as the week parameter when the repeat is not once only,
     * and passed to ReapetTimeActivity only when it has exactly seven characters.
     */
    private String week = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_setting4);
        // Sets up the fields from the intent and then starts the schedule query.
        initView();
    }

    @Override
    public void onBackPressed() {
        // A result with the shown time and repeat text is returned only after the save button was
        // pressed; otherwise the activity just closes with no result set here.
        if (isModify) {
            Intent intent = new Intent(this, ModelDetailActivity.class);
            intent.putExtra("setTime",timeSetTv.getText());
            intent.putExtra("repeatTime",onceTimeTv.getText());
            setResult(1012, intent);
        }
        finish();
    }

    private void initView() {
        // The launching intent must carry "model" as an Integer and a "houseId"; a missing extra
        // fails on the unboxing cast or on toString.
        model = (int) getIntent().getExtras().get("model");
        modelType = String.valueOf(model);
        houseId = getIntent().getExtras().get("houseId").toString();

        mTitleView = (TitleView) findViewById(R.id.title_time_set);
        mTitleView.setHead(R.string.set_time);
        mTitleView.setHeadFuntionTxt(R.string.ok);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                if (isModify) {
                    Intent intent = new Intent(TimeSetting5Activity.this, ModelDetailActivity.class);
                    intent.putExtra("setTime",timeSetTv.getText());
                    intent.putExtra("repeatTime",onceTimeTv.getText());
                    setResult(1012, intent);
                }
                finish();
            }

            @Override
            public void onFunction() {
                // Set before the request so that a successful reply in callBackUiThread sends the
                // result back to the caller.
                isModify = true;

                // When the "isAdd" extra is true and "modelId" is non-empty, the existing time is
                // updated by id; otherwise a new time is added for the "nullmodelId" scene.
                // Because of the short-circuit, "modelId" is read only when "isAdd" is true.
                if ((Boolean) getIntent().getExtras().get("isAdd")&&!TextUtils.isEmpty(getIntent().getExtras().get("modelId").toString())){
                    updateModelTime();
                }else {
                    addModelTime();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        modelSelectRl = (RelativeLayout) findViewById(R.id.rl_model_select);
        repeatTimeRl = (RelativeLayout) findViewById(R.id.rl_repeat_time);
        onceTimeTv = (TextView) findViewById(R.id.tv_once_time);
        timeSetRl = (RelativeLayout) findViewById(R.id.rl_time_set);
        timeSetTv = (TextView) findViewById(R.id.tv_time_set);

        // The activity itself is the click listener; onClick handles the repeat row and the time
        // row.
        modelSelectRl.setOnClickListener(this);
        repeatTimeRl.setOnClickListener(this);
        timeSetRl.setOnClickListener(this);
        // Starts loading the saved schedule; the reply arrives later on the UI thread as
        // SELECT_MODEL_TIME_SUCCESS.
        selectModelTime();
    }
    /**
     * Fills the time and repeat views from a schedule entry and rebuilds the week mask from its
     * seven day flags. onceFlag 0 means repeating: each weekNum flag equal to "1" adds that day's
     * name to the label and a '1' to the mask, else a '0'. With only Monday and Wednesday set, the
     * label is the two day names joined with no separator and week becomes "1010000" when it
     * started empty. Any other onceFlag shows the once-only text and leaves week as it was.
     */
    public void setViewDate(TimeSetEntity.ObjEntity mObj) {
        if (mObj != null) {
            timeSetTv.setText(mObj.getExecTime().toString());
            // Replaces the mode type taken from the intent with the one stored on the server
            // entry, which later save requests send.
            modelType = mObj.getModelType().toString();
            if (mObj.getOnceFlag() == 0) {
                String currentTime = "";
                // Each check calls equals on the flag, so the entry must carry all seven day flags
                // as non-null strings.
                if(mObj.getWeekNum1().equals("1")){
                    currentTime += getString(R.string.Monday);
                    week+="1";
                }else {
                    week+="0";
                }
                if (mObj.getWeekNum2().equals("1")){
                    currentTime += getString(R.string.Tuesday);
                    week+="1";
                }else {
                    week+="0";
                }
                if (mObj.getWeekNum3().equals("1")){
                    currentTime += getString(R.string.Wednesday);
                    week+="1";
                }else {
                    week+="0";
                }
                if (mObj.getWeekNum4().equals("1")){
                    currentTime += getString(R.string.Thursday);
                    week+="1";
                }else {
                    week+="0";
                }
                if (mObj.getWeekNum5().equals("1")){
                    currentTime += getString(R.string.Friday);
                    week+="1";
                }else {
                    week+="0";
                }
                if (mObj.getWeekNum6().equals("1")){
                    currentTime += getString(R.string.Saturday);
                    week+="1";
                }else {
                    week+="0";
                }
                if (mObj.getWeekNum7().equals("1")){
                    currentTime += getString(R.string.Sunday);
                    week+="1";
                }else {
                    week+="0";
                }

                onceTimeTv.setText(currentTime);
            }else {
                onceTimeTv.setText(getString(R.string.once_time));
            }

        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_repeat_time:
                Intent intentRepeat=new Intent(this, ReapetTimeActivity.class);

                // Only a complete seven-day mask is handed to the repeat screen; before any
                // schedule or repeat choice week is empty and nothing is passed.
                if (week.length() == 7){
                    intentRepeat.putExtra("repeatTime",week);
                }
                // Request code 1012 lets onActivityResult pick up the chosen days.
                startActivityForResult(intentRepeat, 1012);
                break;
            case R.id.rl_time_set:

                setTime(timeSetTv);
                break;
        }
    }

    /**
     * Opens an hour-and-minute picker preset to the current time and writes the choice, formatted
     * by getTime, into the given view. The boolean array turns on only the hour and minute columns
     * of the year, month, day, hour, minute, second sequence.
     */
    private void setTime(final TextView textView) {
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                textView.setText(getTime(date));
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", getString(R.string.hour), getString(R.string.Minute), "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY).setContentSize(21).setBackgroundId(0xFFFFFF)
                .setDecorView(null)
                .build();
        Calendar calendar = Calendar.getInstance();
        pvTime.setDate(calendar);
        pvTime.show();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Two-digit 24-hour time; for example 9:05 in the evening becomes "21:05", and this string
        // is later sent as execTime.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Runs on the UI thread for messages posted to mHandler by the request callbacks below.
        switch (msg.what) {
            case Constans.ADD_MODEL_TIME_SUCCESS:
                // The loading dialog exists only once a save request has started; both add and
                // update replies dismiss it before reacting.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                AddModelEntity addModelEntity= (AddModelEntity) msg.obj;
                // When the save came from the title button, isModify is true, so the new time and
                // repeat text go back to the caller with code 1012 before closing.
                if (isModify) {
                    Intent intent = new Intent(this, ModelDetailActivity.class);
                    intent.putExtra("setTime",timeSetTv.getText());
                    intent.putExtra("repeatTime",onceTimeTv.getText());
                    setResult(1012, intent);
                }
                finish();
                break;
            case Constans.ADD_MODEL_TIME_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(TimeSetting5Activity.this, (String) msg.obj);
                break;
            case Constans.SELECT_MODEL_TIME_SUCCESS:
                // Scans the whole list; the last entry whose modelType equals the current mode
                // type and whose modelId equals the "nullmodelId" extra wins. With no match,
                // mObjEntity keeps its previous value, which is null on the first load.
                List<TimeSetEntity.ObjEntity> obj = ((TimeSetEntity) msg.obj).getObj();
                for (int i = 0; i < obj.size(); i++) {
                    if(obj.get(i).getModelType().equals(modelType)&&obj.get(i).getModelId().equals(getIntent().getExtras().get("nullmodelId").toString())){
                        mObjEntity=obj.get(i);
                    }
                }


                setViewDate(mObjEntity);
                break;
            case Constans.UPDATE_MODEL_TIME_FAIL:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String)msg.obj);
                break;
            // Unlike the title button, this path chooses update based only on the "isAdd" extra,
            // without checking "modelId", and leaves isModify unchanged.
            case Constans.SURE_BUTTON:
                if ((Boolean) getIntent().getExtras().get("isAdd")){
                    updateModelTime();
                }else {
                    addModelTime();
                }
                break;
            case Constans.UPDATE_MODEL_TIME_SUCCESS:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                AddModelEntity addModelEntity1= (AddModelEntity) msg.obj;
                if (isModify) {
                    Intent intent = new Intent(this, ModelDetailActivity.class);
                    intent.putExtra("setTime",timeSetTv.getText());
                    intent.putExtra("repeatTime",onceTimeTv.getText());
                    setResult(1012, intent);
                }
                finish();
                break;

        }
    }

    /**
     * 修改执行时间接口
     * 根据时间id修改时间
     */
    public void updateModelTime() {
        // An empty time stops here with a toast, before any dialog is shown or request is sent.
        if (timeSetTv.getText().toString().isEmpty()){
            ToastUtil.show(this, "时间设置不能为空");
            return;
        }
        initLoadDialog();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> getParams = new HashMap<>();
        // The "modelId" extra is the id of the time entry being changed.
        getParams.put("id", getIntent().getExtras().get("modelId").toString());
        // Falls back to mode type "1" when no type is known.
        if (modelType != null){
            getParams.put("modelType", modelType);
        }else {
            getParams.put("modelType", "1");
        }
        getParams.put("execTime", timeSetTv.getText().toString());
        // The repeat label decides the flag: the once-only text sends onceFlag 1 with no week, and
        // anything else sends onceFlag 0 plus the week mask.
        if (onceTimeTv.getText().toString().equals(getString(R.string.once_time))) {
            getParams.put("onceFlag", "1");
        }else {
            getParams.put("week", week);
            getParams.put("onceFlag", "0");
        }
        getParams.put("houseId", houseId);

        // Both replies are posted to mHandler: flag 1 becomes UPDATE_MODEL_TIME_SUCCESS with the
        // parsed entity, and any other flag or a transport error becomes UPDATE_MODEL_TIME_FAIL
        // with a message string for the toast.
        mNetWorkUtil.requestPostByAsynewApi("timeManager/updateSceneTime?", getParams, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + result);
                AddModelEntity addModelEntity = JSON.parseObject(result, AddModelEntity.class);
                if (1 == addModelEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_SUCCESS);
                    message.obj = addModelEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_FAIL);
                    message.obj = addModelEntity.getMsg();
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

    /**
     * Each call creates and shows a new dialog, replacing the reference held in mLoadingDialog.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }
    /**
     * 添加执行时间接口
     * 根据情景id添加设备修改定时
     */
    public void addModelTime() {
        if (timeSetTv.getText().toString().isEmpty()){
            ToastUtil.show(this, "时间设置不能为空");
            return;
        }
        initLoadDialog();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> getParams = new HashMap<>();
        // Adds by the scene id from the "nullmodelId" extra rather than by time id; the other
        // parameters are built as in updateModelTime.
        getParams.put("modelId", getIntent().getExtras().get("nullmodelId").toString());
        if (modelType != null ){
            getParams.put("modelType", modelType);
        }else {
            getParams.put("modelType", "1");
        }
        getParams.put("execTime", timeSetTv.getText().toString());
        if (onceTimeTv.getText().toString().equals(getString(R.string.once_time))) {
            getParams.put("onceFlag", "1");
        }else {
            getParams.put("week", week);
            getParams.put("onceFlag", "0");
        }
        getParams.put("houseId", houseId);

        // Replies map to ADD_MODEL_TIME_SUCCESS or ADD_MODEL_TIME_FAIL the same way as in the
        // update call.
        mNetWorkUtil.requestPostByAsynewApi("scene/houseScene/addModelTime?", getParams, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("addModelTime", "ShareDeviceActivity onSuccess()" + result);
                AddModelEntity addModelEntity = JSON.parseObject(result, AddModelEntity.class);
                if (1 == addModelEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.ADD_MODEL_TIME_SUCCESS);
                    message.obj = addModelEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.ADD_MODEL_TIME_FAIL);
                    message.obj = addModelEntity.getMsg();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only replies to the repeat request that carry data change anything here.
        if (requestCode == 1012 && data != null) {
            if (data.getExtras().get("modelRepeat") != null) {
                // A blank repeat text means no day was chosen, so the label switches to once-only
                // and the mask is cleared to seven zeros.
                if (TextUtils.isEmpty(data.getExtras().get("modelRepeat").toString().trim())) {
                    onceTimeTv.setText(getString(R.string.once_time));
                    week = "0000000";
                } else {

                    onceTimeTv.setText(data.getExtras().get("modelRepeat").toString().trim());
                    // A non-blank label requires a "week" extra as well; it replaces the mask used
                    // by later save requests.
                    week = data.getExtras().get("week").toString().trim();

                }

            }
        }

    }

    /**
     * 查询场景模式列表
     * 执行时间列表
     */
    private void selectModelTime() {
        // Queries every schedule entry of this house for the mode number; success arrives as
        // SELECT_MODEL_TIME_SUCCESS, and failures arrive as SELECT_MODEL_TIME_FAIL with a message.
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("houseId", houseId);
        getParams.put("modelType", String.valueOf(model));

        mNetWorkUtil.requestGetByAsy("scene/houseScene/selectModelTime?", getParams, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.i("selectModelTime", "ShareDeviceActivity onSuccess()" + result);
                TimeSetEntity timeSetEntity = JSON.parseObject(result, TimeSetEntity.class);
                if (1 == timeSetEntity.getFlag()) {
                    Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_SUCCESS);
                    message.obj = timeSetEntity;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                    message.obj = timeSetEntity.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String error) {
                Message message = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });

    }

}
