/*
 * Lets the user pick an hour and minute plus a weekday repeat pattern for a model, then saves it
 * to the server. initView reads the intent extras. If a TimeSetEntity.DataBean was passed,
 * setViewDate fills in the time label, the repeat label and the seven-character week mask. Tapping
 * a row opens either a time picker or ReapetTimeActivity, whose reply in onActivityResult rewrites
 * the repeat label and mask. The title's function button calls addModelTime or updateModelTime,
 * which post the form fields and pass the server's reply through mHandler to callBackUiThread.
 * After a save, or on back once isModify is set, the chosen time and repeat text go back to the
 * caller with result code 1012.
 */
package com.mivoria.z1.homemanage;

import android.content.Intent;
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

public class TimeSetting4Activity extends BaseActivity {

    private TitleView mTitleView;

    private RelativeLayout modelSelectRl;
    private RelativeLayout repeatTimeRl;
    /**
     * Shows either the once_time string or the weekday names joined together; both save methods
     * compare this text with once_time to choose onceFlag.
     */
    private TextView onceTimeTv;
    private RelativeLayout timeSetRl;
    /**
     * Holds the "HH:mm" text from the picker. If it is empty, both save methods stop before
     * sending, and its text is posted as execTime and returned as setTime.
     */
    private TextView timeSetTv; 
    /**
     * Starts from the "model" extra and is replaced by the entity's model type in setViewDate; the
     * save methods post "1" when it is null.
     */
    private String modelType;
    private String houseId;
    /**
     * Compared with "group" and "single" in addModelTime to choose whether groupId or ziId is
     * sent; any other value sends neither.
     */
    private String execType;

    /**
     * Only becomes true when the title's function button is pressed; until then, back and success
     * paths finish without setting a result.
     */
    private boolean isModify = false;

    private TimeSetEntity.DataBean mObjEntity;

    private LoadingDialog mLoadingDialog;

    private String useId;

    /**
     * Seven '0'/'1' characters, Monday first and Sunday last, e.g. Monday and Friday give
     * "1000100"; it is forwarded to ReapetTimeActivity only when it has exactly seven characters.
     */
    private String week = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_setting4);
        initView();
    }

    /**
     * Mirrors the title bar's onBack so the hardware back key also returns the chosen time and
     * repeat text under result code 1012 once a save was started.
     */
    @Override
    public void onBackPressed() {
        if(isModify) {
            Intent mIntent = new Intent(TimeSetting4Activity.this, ModelDetailActivity.class);
            mIntent.putExtra("setTime", timeSetTv.getText());
            mIntent.putExtra("repeatTime", onceTimeTv.getText());
            setResult(1012, mIntent);
        }
        finish();
    }

    private void initView() {
        // The "model", "houseId" and "execType" extras must be present, because
        // get(...).toString() on a missing key throws a NullPointerException.
        modelType = getIntent().getExtras().get("model").toString();
        houseId = getIntent().getExtras().get("houseId").toString();
        execType = getIntent().getExtras().get("execType").toString();
        mTitleView = (TitleView) findViewById(R.id.title_time_set);
        mTitleView.setHead(R.string.set_time);
        mTitleView.setHeadFuntionTxt(R.string.ok);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {
                isModify = true;
                // The "isAdd" extra is unboxed to boolean, so it must be a Boolean. When it is
                // true, a non-empty "modelId" selects update and an empty one selects add; when it
                // is false, add runs directly.
                if((boolean)getIntent().getExtras().get("isAdd")) {
                    if (!TextUtils.isEmpty(getIntent().getExtras().get("modelId").toString())){
                        updateModelTime();
                    }else {
                        addModelTime();
                    }
                }else {
                    addModelTime();
                }

            }

            @Override
            public void onBack() {
                if(isModify) {
                    Intent mIntent = new Intent(TimeSetting4Activity.this, ModelDetailActivity.class);
                    mIntent.putExtra("setTime", timeSetTv.getText());
                    mIntent.putExtra("repeatTime", onceTimeTv.getText());
                    setResult(1012, mIntent);
                }
                finish();
            }
        });

        modelSelectRl = (RelativeLayout) findViewById(R.id.rl_model_select);
        repeatTimeRl = (RelativeLayout) findViewById(R.id.rl_repeat_time);
        onceTimeTv = (TextView) findViewById(R.id.tv_once_time);
        timeSetRl = (RelativeLayout) findViewById(R.id.rl_time_set);
        timeSetTv = (TextView) findViewById(R.id.tv_time_set);

        // The activity itself is the click listener, so taps reach onClick; onClick has no case
        // for rl_model_select, so tapping that row does nothing.
        modelSelectRl.setOnClickListener(this);
        repeatTimeRl.setOnClickListener(this);
        timeSetRl.setOnClickListener(this);


          // Null when the caller passed no entity; setViewDate then leaves both labels and week
          // untouched.
          mObjEntity = (TimeSetEntity.DataBean)getIntent().getSerializableExtra("mObjEntity");
          setViewDate(mObjEntity);
    }

    public void setViewDate(TimeSetEntity.DataBean mEntity){
      if (mEntity!= null){
          timeSetTv.setText(mEntity.getExecTime().toString());
          modelType = mEntity.getModelType().toString();
          // onceFlag 0 means a repeating schedule. Each getWeekNumN is compared with "1" from
          // Monday to Sunday, adding the day's name to the label and a '1' or '0' to week. For
          // example, weekNum1 and weekNum5 set to "1" give the Monday and Friday names and week
          // "1000100".
          if (mEntity.getOnceFlag() == 0) {
              String repeatTime = "";
              if (mEntity.getWeekNum1().equals("1")) {
                  repeatTime += getString(R.string.Monday);
                  week += "1";
              } else {
                  week += "0";
              }
              if (mEntity.getWeekNum2().equals("1")) {
                  repeatTime += getString(R.string.Tuesday);
                  week += "1";
              } else {
                  week += "0";
              }
              if (mEntity.getWeekNum3().equals("1")) {
                  repeatTime += getString(R.string.Wednesday);
                  week += "1";
              } else {
                  week += "0";
              }
              if (mEntity.getWeekNum4().equals("1")) {
                  repeatTime += getString(R.string.Thursday);
                  week += "1";
              } else {
                  week += "0";
              }
              if (mEntity.getWeekNum5().equals("1")) {
                  repeatTime += getString(R.string.Friday);
                  week += "1";
              } else {
                  week += "0";
              }
              if (mEntity.getWeekNum6().equals("1")) {
                  repeatTime += getString(R.string.Saturday);
                  week += "1";
              } else {
                  week += "0";
              }
              if (mEntity.getWeekNum7().equals("1")) {
                  repeatTime += getString(R.string.Sunday);
                  week += "1";
              } else {
                  week += "0";
              }
              onceTimeTv.setText(repeatTime);
          } else {
              // A one-time schedule leaves week empty, so onClick won't forward it to
              // ReapetTimeActivity.
              onceTimeTv.setText(getString(R.string.once_time));
          }

      }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_repeat_time:
                Intent mRepeatTime = new Intent(TimeSetting4Activity.this, ReapetTimeActivity.class);
                // Sending the mask only when it is complete lets the repeat screen preselect days;
                // an empty or partial mask is left out.
                if (week.length() == 7){
                    mRepeatTime.putExtra("repeatTime", week);
                }
                // Request code 1012 is the case onActivityResult handles.
                startActivityForResult(mRepeatTime, 1012);
                break;
            case R.id.rl_time_set:
                setTime(timeSetTv);
                break;
        }
    }

    private void setTime(final TextView textView) {
        // The boolean array shows only the hour and minute columns, and the chosen date is
        // formatted by getTime into the target TextView.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                textView.setText(getTime(date));
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", getString(R.string.hour), getString(R.string.Minute), "")
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(21)
                .setBackgroundId(0x00FFFFFF)
                .setDecorView(null)
                .build();
        // The picker opens on the current time, not on the time already shown in the label.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    private String getTime(Date date) {
        // HH is the 24-hour field, so 2:05 PM becomes "14:05", the form posted as execTime.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    @Override
    public void callBackUiThread(Message msg) {
        AddModelEntity mEntity;
        switch (msg.what) {
            // Unlike onFunction, this path picks update whenever isAdd is true, without checking
            // modelId.
            case Constans.SURE_BUTTON:
                if ((Boolean) getIntent().getExtras().get("isAdd")) {
                    updateModelTime();
                }  else {
                    addModelTime();
                }
                break;
            case Constans.UPDATE_MODEL_TIME_SUCCESS:
                // mLoadingDialog is created by initLoadDialog just before each request, so it
                // exists by the time a success or failure message arrives.
                if(mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                mEntity = (AddModelEntity) msg.obj;
                // isModify is already true when the save came from the function button, so the
                // caller gets the new setTime and repeatTime before finish.
                if(isModify) {
                    Intent mIntent = new Intent(TimeSetting4Activity.this, ModelDetailActivity.class);
                    mIntent.putExtra("setTime", timeSetTv.getText());
                    mIntent.putExtra("repeatTime", onceTimeTv.getText());
                    setResult(1012, mIntent);
                }
                finish();
                break;
            case Constans.UPDATE_MODEL_TIME_FAIL:
                if(mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                // The toast text is the server's msg for a non-1 flag, or the raw onFail string.
                ToastUtil.show(TimeSetting4Activity.this, (String) msg.obj);
                break;
            case Constans.ADD_MODEL_TIME_SUCCESS:
                if(mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                mEntity = (AddModelEntity) msg.obj;
                if(isModify) {
                    Intent mIntent = new Intent(TimeSetting4Activity.this, ModelDetailActivity.class);
                    mIntent.putExtra("setTime", timeSetTv.getText());
                    mIntent.putExtra("repeatTime", onceTimeTv.getText());
                    setResult(1012, mIntent);
                }
                finish();
                break;
            case Constans.ADD_MODEL_TIME_FAIL:
                if(mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(TimeSetting4Activity.this, (String) msg.obj);
                break;
            default:
                break;
        }
    }
    public void updateModelTime() {
        if (timeSetTv.getText().toString().isEmpty()) {
            ToastUtil.show(TimeSetting4Activity.this, "时间设置不能为空");
        } else {
            initLoadDialog();
            NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
            HashMap<String, String> mHashMap = new HashMap<String, String>();
            // Updates identify the stored record by the "timeId" extra, which must be present
            // here.
            mHashMap.put("id", getIntent().getExtras().get("timeId").toString());
            if (modelType != null) {
                mHashMap.put("modelType", modelType);
            } else {
                mHashMap.put("modelType", "1");
            }
            mHashMap.put("execTime", timeSetTv.getText().toString());
            // Once versus repeating is decided by comparing the label text with once_time. Only
            // the repeating branch sends week; a one-time update sends no week key.
            if (onceTimeTv.getText().toString().equals(getString(R.string.once_time))) {
                mHashMap.put("onceFlag", "1");
            } else {
                mHashMap.put("week", week);
                mHashMap.put("onceFlag", "0");
            }
            mHashMap.put("houseId", houseId);
            // The callback may run off the UI thread, so results are posted through mHandler and
            // handled in callBackUiThread.
            mNetWorkUtil.requestPostByAsynewApi("timeManager/updateSceneTime?", mHashMap, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + result);

                    // A flag of 1 counts as success and carries the whole entity; any other flag
                    // sends only its message to the failure case.
                    AddModelEntity mEntity = JSON.parseObject(result, AddModelEntity.class);
                    if (1 == mEntity.getFlag()) { //成功
                        Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_SUCCESS);
                        msg.obj = mEntity;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_FAIL);
                        msg.obj = mEntity.getMsg();
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFail(String result) {
                    Message msg = mHandler.obtainMessage(Constans.UPDATE_MODEL_TIME_FAIL);
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Each call creates and shows a new dialog, and the handler cases dismiss the most recent one.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    public void addModelTime() {
        if (timeSetTv.getText().toString().isEmpty()) {
            ToastUtil.show(TimeSetting4Activity.this, "时间设置不能为空");
        } else {
            initLoadDialog();
            NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
            HashMap<String, String> mHashMap = new HashMap<String, String>();
            mHashMap.put("modelId", getIntent().getExtras().get("modelId").toString());
            if (modelType != null) {
                mHashMap.put("modelType", modelType);
            } else {
                mHashMap.put("modelType", "1");
            }
            mHashMap.put("execTime", timeSetTv.getText().toString());
            if (onceTimeTv.getText().toString().equals(getString(R.string.once_time))) {
                mHashMap.put("onceFlag", "1");
                // A one-time add still sends an empty week key.
                mHashMap.put("week", "");
            } else {
                mHashMap.put("week", week);
                mHashMap.put("onceFlag", "0");
            }
            mHashMap.put("houseId", houseId);
            // execType cannot be null here because initView stored it through toString(); the
            // matching id extra must exist for the chosen branch.
            if (execType.equals("group")) {
                mHashMap.put("groupId", getIntent().getExtras().get("groupId").toString());
            } else if (execType.equals("single")) {
                mHashMap.put("ziId", getIntent().getExtras().get("ziId").toString());
            }
            mNetWorkUtil.requestPostByAsynewApi("scene/houseScene/addModelTime?", mHashMap, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("addModelTime", "ShareDeviceActivity onSuccess()" + result);

                    AddModelEntity mEntity = JSON.parseObject(result, AddModelEntity.class);
                    if (1 == mEntity.getFlag()) { //成功
                        Message msg = mHandler.obtainMessage(Constans.ADD_MODEL_TIME_SUCCESS);
                        msg.obj = mEntity;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = mHandler.obtainMessage(Constans.ADD_MODEL_TIME_FAIL);
                        msg.obj = mEntity.getMsg();
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFail(String result) {
                    Message msg = mHandler.obtainMessage(Constans.ADD_MODEL_TIME_FAIL);
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //获取预约设置的内容
            case 1012:
                // The resultCode is not checked. A reply without "modelRepeat" leaves the labels
                // alone; a non-empty value sets the label and takes week from the "week" extra,
                // which must then be present; an empty value switches to once_time with week
                // "0000000".
                if (data != null && data.getExtras().get("modelRepeat") == null) {

                } else if (data != null) {
                    if (!TextUtils.isEmpty(data.getExtras().get("modelRepeat").toString().trim())) {
                        onceTimeTv.setText(data.getExtras().get("modelRepeat").toString().trim());
                        week = data.getExtras().get("week").toString().trim();
                    } else {
                        onceTimeTv.setText(getString(R.string.once_time));
                        week = "0000000";
                    }
                }
                break;
        }
    }

    /**
     * Fetches the stored time for houseId and modelType with a GET and posts
     * SELECT_MODEL_TIME_SUCCESS or SELECT_MODEL_TIME_FAIL; callBackUiThread has no case for these,
     * so they reach its default branch.
     */
    private void selectModelTime() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        mHashMap.put("houseId", houseId);
        mHashMap.put("modelType", modelType);
        mNetWorkUtil.requestGetByAsy("scene/houseScene/selectModelTime?", mHashMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectModelTime", "ShareDeviceActivity onSuccess()" + result);

                TimeSetEntity mEntity = JSON.parseObject(result, TimeSetEntity.class);
                if (1 == mEntity.getFlag()) { //成功
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_SUCCESS);
                    msg.obj = mEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                    msg.obj = mEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = mHandler.obtainMessage(Constans.SELECT_MODEL_TIME_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

}
