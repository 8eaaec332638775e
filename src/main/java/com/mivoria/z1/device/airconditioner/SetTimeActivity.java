/*
 * Edits one existing timer schedule. It reads the schedule's keys, start and end times, and
 * weekday mask from the launching intent, then lets the user pick new times and toggle days. Any
 * edit sets a dirty flag, and the title bar's save action sends an update only when that flag is
 * set. updateTimerSwitch turns the toggles into a seven-digit mask, checks it and posts the
 * update. A success code makes callBackUiThread return the edited values with result code 1004 and
 * close the screen after one second.
 */
package com.mivoria.z1.device.airconditioner;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.TimeEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 修改时间调度
 *
 */
public class SetTimeActivity extends BaseActivity {

    /** 标题 */
    private TitleView mTitleView;
    private ToggleButton mondayTog;
    private ToggleButton tuesdayTog;
    private ToggleButton wednesdayTog;
    private ToggleButton thursdayTog;
    private ToggleButton fridayTog;
    private ToggleButton saturdayTog;
    private ToggleButton sundayTog;
    private TextView startTimeTv;
    private TextView endTimeTv;
    /**
     * Keys from the launching intent, sent unchanged as ziId and id in the update request; id is
     * also put into the result intent.
     */
    private String ziId;
    /**
     * Dirty flag, set by any day-toggle click or picked time. Save sends nothing unless it is
     * true.
     */
    private boolean isUpadate = false;
    private RelativeLayout startTime;
    private RelativeLayout endTime;
    private String id;
    /**
     * Monday-first seven-character mask, rebuilt by setRepeatWeek before each save and passed back
     * to the caller on success.
     */
    private String repeatWeek = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_time);
        initView();
        initListner();
    }

    private void initView() {
        // The extras ziId, id, startTime, endTime and week must all be present, since each is
        // converted with toString() without a null check.
        ziId = getIntent().getExtras().get("ziId").toString();
        id = getIntent().getExtras().get("id").toString();
        mondayTog = (ToggleButton)findViewById(R.id.tog_btn_monday);
        tuesdayTog = (ToggleButton)findViewById(R.id.tog_btn_tuesday);
        wednesdayTog = (ToggleButton)findViewById(R.id.tog_btn_wednesday);
        thursdayTog = (ToggleButton)findViewById(R.id.tog_btn_thursday);
        fridayTog = (ToggleButton)findViewById(R.id.tog_btn_friday);
        saturdayTog = (ToggleButton)findViewById(R.id.tog_btn_saturday);
        sundayTog = (ToggleButton)findViewById(R.id.tog_btn_sunday);
        startTimeTv = (TextView)findViewById(R.id.tv_start_time);
        endTimeTv = (TextView)findViewById(R.id.tv_end_time);
        startTime = (RelativeLayout)findViewById(R.id.rl_top_open);
        endTime = (RelativeLayout)findViewById(R.id.rl_time_close);
        mTitleView = (TitleView) findViewById(R.id.title_time_save);
        mTitleView.setHead(R.string.time_reserve);
        mTitleView.setHeadFuntionTxtAndSise16("保存");  //设置保存按钮文本
        mTitleView.setTitleListener(new OnTitleItemClickListener() {  //标题栏点击事件处理
            @Override
            public void onFunction() {
                // When nothing has changed, pressing save neither sends a request nor closes the
                // screen.
                if (isUpadate){
                    updateTimerSwitch();
                }
            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunctionText() {
            }
        });
        startTimeTv.setText(getIntent().getExtras().get("startTime").toString());
        endTimeTv.setText(getIntent().getExtras().get("endTime").toString());
        String week = getIntent().getExtras().get("week").toString();
        // Character 0 is Monday and character 6 is Sunday, so "0111111" checks Tuesday through
        // Sunday. Only a "1" checks a toggle. A non-blank week must be at least seven characters
        // long, or substring throws.
        if (!week.trim().equals("")){
            if (week.substring(0,1).equals("1")){
                mondayTog.setChecked(true);
            }
            if (week.substring(1,2).equals("1")){
                tuesdayTog.setChecked(true);
            }
            if (week.substring(2,3).equals("1")){
                wednesdayTog.setChecked(true);
            }
            if (week.substring(3,4).equals("1")){
                thursdayTog.setChecked(true);
            }
            if (week.substring(4,5).equals("1")){
                fridayTog.setChecked(true);
            }
            if (week.substring(5,6).equals("1")){
                saturdayTog.setChecked(true);
            }
            if (week.substring(6,7).equals("1")){
                sundayTog.setChecked(true);
            }
        }
    }

    /**
     * 更新定时时间
     * timeOff  关闭定时时间
     * timeOn  开启定时时间
     * openEnable 开启定时 1为开启   0为关闭
     * closeEnable  关闭定时  1为开启   0为关闭
     * week 从星期一开始，0为关闭  1为开启  例如：0111111
     */
    private void updateTimerSwitch() {
        // Rebuilding first makes the mask match the toggles as they are now, not as they were when
        // the screen opened.
        setRepeatWeek();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId", ziId);
        map.put("deviceType", "001");
        map.put("id",id);
        // The on and off timers are both always sent as enabled, and the device type is always
        // "001", whatever device the schedule belongs to.
        map.put("openEnable", "1");
        map.put("closeEnable", "1");
        map.put("timeOn", startTimeTv.getText().toString());
        map.put("timeOff", endTimeTv.getText().toString());

        // If either check fails, no request is sent and repeatWeek is cleared. An all-zero mask
        // means no day is selected.
        if (repeatWeek.length() != 7){
            repeatWeek = "";
            ToastUtil.show(this,"重复时间有误");
            return;
        }
        if (repeatWeek.equals("0000000")){
            ToastUtil.show(this,"请至少选择一个重复时间");
            repeatWeek = "";
            return;
        }
        map.put("week",repeatWeek);
        util.requestPostByAsynewApi("timeManager/updateDeviceTime?", map, new NetWorkUtil.ReqCallBack() {
            public void onSuccess(String result) {
                Log.i("demoTAG", "ShareDeviceActivity onSuccess()" + result);
                // fastjson maps the response body onto TimeEntity. Only a flag of exactly 1 counts
                // as saved; any other value is treated as a refusal.
                TimeEntity entity = JSON.parseObject(result,TimeEntity.class);
                Message msg = mHandler.obtainMessage();
                msg.obj = entity;
                // 38 is a saved schedule, with the parsed TimeEntity in obj; a refusal is 39.
                msg.what = 1 == entity.getFlag() ? Constans.UPDATE_TIMER_SWITCH_SUCCESS : Constans.UPDATE_TIMER_SWITCH_FAIL;
                mHandler.sendMessage(msg);
            }

            public void onFail(String error) {
                // A network failure reuses the refusal code and carries the error text instead of
                // an entity, so both cases get the same failure toast.
                Message msg2 = mHandler.obtainMessage();
                msg2.obj = error;
                msg2.what = Constans.UPDATE_TIMER_SWITCH_FAIL;
                mHandler.sendMessage(msg2);
            }
        });
    }
    /**
     * Appends one digit per day from Monday to Sunday, 1 for checked and 0 otherwise. With Monday
     * and Friday checked it gives "1000100", and the result is always seven characters.
     */
    private void setRepeatWeek() {
        repeatWeek = "";
        if (mondayTog.isChecked()){
            repeatWeek  = repeatWeek + "1";
        }else {
            repeatWeek  = repeatWeek + "0";
        }
        if (tuesdayTog.isChecked()){
            repeatWeek  = repeatWeek + "1";
        }else {
            repeatWeek  = repeatWeek + "0";
        }
        if (wednesdayTog.isChecked()){
            repeatWeek  = repeatWeek + "1";
        }else {
            repeatWeek  = repeatWeek + "0";
        }
        if (thursdayTog.isChecked()){
            repeatWeek  = repeatWeek + "1";
        }else {
            repeatWeek  = repeatWeek + "0";
        }
        if (fridayTog.isChecked()){
            repeatWeek  = repeatWeek + "1";
        }else {
            repeatWeek  = repeatWeek + "0";
        }
        if (saturdayTog.isChecked()){
            repeatWeek  = repeatWeek + "1";
        }else {
            repeatWeek  = repeatWeek + "0";
        }
        if (sundayTog.isChecked()){
            repeatWeek  = repeatWeek + "1";
        }else {
            repeatWeek  = repeatWeek + "0";
        }
    }

    /**
     * Sends both time rows and all seven day toggles to onClick; the title bar has its own
     * listener.
     */
    private void initListner(){
        endTime.setOnClickListener(this);
        mondayTog.setOnClickListener(this);
        tuesdayTog.setOnClickListener(this);
        wednesdayTog.setOnClickListener(this);
        thursdayTog.setOnClickListener(this);
        fridayTog.setOnClickListener(this);
        saturdayTog.setOnClickListener(this);
        sundayTog.setOnClickListener(this);
        startTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each time row opens the picker for its own text view. A toggle click only marks the form
        // dirty, even if it returns the day to its first state, because the mask is read from the
        // toggles at save time.
        switch (v.getId()){
            case R.id.rl_top_open:
                setTime(startTimeTv);
                break;
            case R.id.rl_time_close:
                setTime(endTimeTv);
                break;
            case R.id.tog_btn_monday:
                isUpadate = true;
                break;
            case R.id.tog_btn_tuesday:
                isUpadate = true;
                break;
            case  R.id.tog_btn_wednesday:
                isUpadate = true;
                break;
            case R.id.tog_btn_thursday:
                isUpadate = true;
                break;
            case R.id.tog_btn_friday:
                isUpadate = true;
                break;
            case R.id.tog_btn_saturday:
                isUpadate = true;
                break;
            case R.id.tog_btn_sunday:
                isUpadate = true;
                break;
            default:
                break;
        }
    }

    /**
     * Shows an hour-and-minute wheel preset to the current clock time, not to the time already in
     * textView. Choosing a value writes it as HH:mm and marks the form dirty.
     */
    private void setTime(final TextView  textView){
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                textView.setText(getTime(date));
                isUpadate = true;
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("","","","点","分","")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)

                .setContentSize(21)
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null)
                .build();

        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    private String getTime(Date date) {
        // Uses the 24-hour clock with zero padding, so 7:05 pm becomes "19:05".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Checks for the two result codes that updateTimerSwitch sends through mHandler. On
        // success the screen stays open for one second while the toast shows.
        if (msg.what == Constans.UPDATE_TIMER_SWITCH_SUCCESS){
            ToastUtil.show(this,"保存成功");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SetTimeActivity.this, SwitcherTimeActivity.class);
                    // timePosition must be in the launch extras as a boxed int, because the cast
                    // unboxes it. It is returned unchanged.
                    int timePosition = (int)getIntent().getExtras().get("timePosition");
                    intent.putExtra("timePosition",timePosition);
                    intent.putExtra("startTime",startTimeTv.getText().toString());
                    intent.putExtra("endTime",endTimeTv.getText().toString());
                    intent.putExtra("week",repeatWeek);
                    intent.putExtra("id",id);
                    // Result code 1004 carries the saved times, the mask that was sent and the
                    // schedule id back to whoever started this screen for a result.
                    setResult(1004, intent);
                    finish();

                }
            },1000);
        } else if (msg.what == Constans.UPDATE_TIMER_SWITCH_FAIL){
            ToastUtil.show(this,"保存失败");
        }
    }
}
