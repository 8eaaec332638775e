/*
 * Lets the user edit one timer trigger condition, a time of day plus a repeat type, held in a
 * single TriggerConditionsBean. The bean comes from the "triggerCondition" extra or, if that is
 * absent, is set to repeat type "2" at 18:00. The repeat row opens RepeatTypeActivity with request
 * code 0x3f4, and the returned repeat settings are copied into the held bean and re-rendered by
 * setViewDate. The time row opens an hour/minute picker that writes "HH:mm" into both the label
 * and the bean. The title's function button hands the bean back to the caller with result code
 * 0x3f4.
 */
package com.mivoria.z1.version5.auto;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AutoTimeSetActivity extends BaseActivity {


    private TitleView mTitleView;
    private RelativeLayout modelSelectRl, repeatTimeRl, timeSetRl;
    private TextView onceTimeTv, timeSetTv;

    private LoadingDialog mLoadingDialog;

    private boolean isModify;
    private TimeSetEntity.DataBean mObjEntity;
    private String useId;
    private String week;
    private String repeatType;
    private AutomationEntity.DataBean.TriggerConditionsBean mTriggerConditionsBean;
    private Date lastDate;

    /**
     * Starts with an empty week string and a fresh bean, so initView can fill in defaults when no
     * condition is passed in.
     */
    public AutoTimeSetActivity() {
        this.isModify = false;
        this.week = "";
        this.mTriggerConditionsBean =
                new AutomationEntity.DataBean.TriggerConditionsBean();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_time_set);
        initView();

    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_time_set);
        mTitleView.setHead("定时");
        mTitleView.setHeadFuntionTxt(R.string.ok);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // isModify is assigned just before the check, so every tap on the function button
                // returns the bean under "triggerConditionsBean" with result code 0x3f4 and closes
                // the screen.
                isModify = true;
                if (isModify) {
                    Intent intent = new Intent(AutoTimeSetActivity.this, AutomationActivity.class);
                    intent.putExtra("triggerConditionsBean", mTriggerConditionsBean);
                    setResult(0x3f4, intent);
                    finish();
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

        // onClick has cases only for the repeat and time rows, so a click on the model row reaches
        // the default branch and does nothing.
        modelSelectRl.setOnClickListener(this);
        repeatTimeRl.setOnClickListener(this);
        timeSetRl.setOnClickListener(this);


        // The passed condition is used only when extras exist and the "triggerCondition" extra is
        // non-null. Otherwise the fresh bean gets repeat type "2", shown as a single run, and the
        // time 18:00.
        if (getIntent().getExtras() != null
                && (AutomationEntity.DataBean.TriggerConditionsBean) getIntent().getSerializableExtra("triggerCondition") !=
                null) {
            mTriggerConditionsBean = (AutomationEntity.DataBean.TriggerConditionsBean) getIntent()
                    .getSerializableExtra("triggerCondition");
            setViewDate(mTriggerConditionsBean);
        } else {
            mTriggerConditionsBean.setRepeatType("2");
            mTriggerConditionsBean.setTime("18:00");
            setViewDate(mTriggerConditionsBean);
        }

    }


    /**
     * Shows the bean's time, then a repeat label chosen by repeatType. For type "1" it walks week1
     * to week7 (Monday to Sunday). Each flag equal to "1" appends that day's name with no
     * separator and a '1' to week, and any other value appends a '0'. For example, week1="1",
     * week3="1" and the rest "0" gives the label Monday+Wednesday and appends "1010000" to week.
     * Because week is appended to and never reset here, it only holds seven characters after the
     * first call.
     */
    public void setViewDate(AutomationEntity.DataBean.TriggerConditionsBean bean) {
        String menu = "";
        timeSetTv.setText(bean.getTime());
        repeatType = bean.getRepeatType();
        if (bean != null) {
            switch (repeatType) {
                case "1":
                    if (bean.getWeek1().equals("1")) {
                        menu = menu + getString(R.string.Monday);
                        week = week + "1";
                    } else {
                        week = week + "0";
                    }
                    if (bean.getWeek2().equals("1")) {
                        menu = menu + getString(R.string.Tuesday);
                        week = week + "1";
                    } else {
                        week = week + "0";
                    }
                    if (bean.getWeek3().equals("1")) {
                        menu = menu + getString(R.string.Wednesday);
                        week = week + "1";
                    } else {
                        week = week + "0";
                    }
                    if (bean.getWeek4().equals("1")) {
                        menu = menu + getString(R.string.Thursday);
                        week = week + "1";
                    } else {
                        week = week + "0";
                    }
                    if (bean.getWeek5().equals("1")) {
                        menu = menu + getString(R.string.Friday);
                        week = week + "1";
                    } else {
                        week = week + "0";
                    }
                    if (bean.getWeek6().equals("1")) {
                        menu = menu + getString(R.string.Saturday);
                        week = week + "1";
                    } else {
                        week = week + "0";
                    }
                    if (bean.getWeek7().equals("1")) {
                        menu = menu + getString(R.string.Sunday);
                        week = week + "1";
                    } else {
                        week = week + "0";
                    }
                    onceTimeTv.setText(menu);
                    break;
                // Types "2" to "6" map to fixed labels: once, every day, statutory workdays,
                // statutory holidays, and Monday to Friday. Any other value leaves the previous
                // label in place.
                case "2":
                    onceTimeTv.setText("单次");
                    break;
                case "3":
                    onceTimeTv.setText("每天");
                    break;
                case "4":
                    onceTimeTv.setText("法定工作日");
                    break;
                case "5":
                    onceTimeTv.setText("法定节假日");
                    break;
                case "6":
                    onceTimeTv.setText("周一到周五");
                    break;
                default:
                    break;
            }

        }
    }


    @Override

    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rl_repeat_time:
                Intent intent = new Intent(this, RepeatTypeActivity.class);
                intent.putExtra("triggerConditionsBean", mTriggerConditionsBean);
                // The request code 0x3f4 must match the check at the top of onActivityResult, or
                // the chosen repeat settings are dropped.
                startActivityForResult(intent, 0x3f4);
                break;
            case R.id.rl_time_set:
                setTime(timeSetTv);
                break;
            default:
                break;
        }
    }

    /**
     * 设置时间
     *
     * @param textView
     */
    private void setTime(final TextView textView) {
        // The picker is rebuilt on every tap. Only the fourth and fifth columns of the type array
        // (hour and minute) are enabled, and the selected time is written to both the label and
        // the bean.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                textView.setText(getTime(date));
                mTriggerConditionsBean.setTime(getTime(date));
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", getString(R.string.hour), getString(R.string.Minute), "")
                .isCenterLabel(false) // 是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null)
                .build();

        // Reopening the picker starts at the last time picked on this screen. lastDate is set only
        // by getTime, so on the first open the picker starts at the current time, even when the
        // incoming condition already holds a time.
        if (lastDate != null) {

            Calendar calendarDate = Calendar.getInstance();

            calendarDate.setTime(lastDate);

            pvTime.setDate(calendarDate);

        } else {

            pvTime.setDate(Calendar.getInstance());

        }

        pvTime.show();

    }

    /**
     * Besides formatting, it records the date in lastDate for the next picker. The 24-hour pattern
     * turns 6:05 pm into "18:05".
     */
    private String getTime(Date date) {
        this.lastDate = date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(date);
    }

    /**
     * No message types are handled; every message falls through to the default branch.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }


    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 0x3f4 are handled. resultCode is not checked, so any
        // returned intent carrying the bean is applied.
        if (requestCode != 0x3f4) {
            return;
        }
        if (data != null && data.getExtras().get("triggerConditionsBean") != null) {
            AutomationEntity.DataBean.TriggerConditionsBean bean =
                    (AutomationEntity.DataBean.TriggerConditionsBean)
                            data.getExtras().getSerializable("triggerConditionsBean");

            // Setting type to "timer" marks the condition as time-based whatever type it had
            // before.
            mTriggerConditionsBean.setType("timer");

            mTriggerConditionsBean.setRepeatType(bean.getRepeatType());

            // Weekday flags are copied only for repeat type "1". For other types the held bean
            // keeps its earlier flags, but setViewDate ignores them for those types.
            if (bean.getRepeatType().equals("1")) {
                mTriggerConditionsBean.setWeek1(bean.getWeek1());
                mTriggerConditionsBean.setWeek2(bean.getWeek2());
                mTriggerConditionsBean.setWeek3(bean.getWeek3());
                mTriggerConditionsBean.setWeek4(bean.getWeek4());
                mTriggerConditionsBean.setWeek5(bean.getWeek5());
                mTriggerConditionsBean.setWeek6(bean.getWeek6());
                mTriggerConditionsBean.setWeek7(bean.getWeek7());
            }
            setViewDate(mTriggerConditionsBean);
        } else {
            return;
        }

    }
}
