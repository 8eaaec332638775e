/*
 * Keeps one EffectiveTimeBean as a working copy and redraws both rows from it through showBean
 * after every change. The repeat row sends the bean to RepeatTypeActivity, and onActivityResult
 * merges the answer back. The time row chains two time pickers, keeping the start in a field until
 * the end is chosen. A result is set only when the title's OK is pressed; back finishes with no
 * result.
 */
package com.mivoria.z1.version5.auto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 生效时间: edits when an automation is in force, a repeat type plus an "HH:mm-HH:mm" range. It
 * starts from the "mEffectiveTimeBean" extra (every day, all day when absent) and gives the edited
 * bean back under "mEffectiveTimeBean".
 */
public class EffectiveTimeActivity extends BaseActivity {

    private TitleView mTitleView;
    private TextView repeatTv, timeTv;
    /**
     * Edited in place by both sub-flows; this same object is what OK passes back.
     */
    private AutomationEntity.DataBean.EffectiveTimeBean mEffectiveTimeBean;
    /**
     * Holds the chosen start between the first and second picker; it is read only once the end is
     * picked.
     */
    private String startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_time_set);
        mTitleView = (TitleView) findViewById(R.id.title_time_set);
        mTitleView.setHead("生效时间");
        mTitleView.setHeadFuntionTxt(R.string.ok);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                Intent intent = new Intent();
                // Every edit is already in the bean, so OK only has to pass it back.
                intent.putExtra("mEffectiveTimeBean", mEffectiveTimeBean);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFunctionText() {

            }
        });
        repeatTv = (TextView) findViewById(R.id.tv_once_time);
        timeTv = (TextView) findViewById(R.id.tv_time_set);
        // The activity itself is the click listener; onClick tells the two rows apart by id.
        findViewById(R.id.rl_repeat_time).setOnClickListener(this);
        findViewById(R.id.rl_time_set).setOnClickListener(this);

        // A missing extra starts a fresh bean with repeat type "3", shown as 每天, over the whole
        // day.
        if (getIntent().getSerializableExtra("mEffectiveTimeBean") != null) {
            mEffectiveTimeBean = (AutomationEntity.DataBean.EffectiveTimeBean) getIntent().getSerializableExtra("mEffectiveTimeBean");
        } else {
            mEffectiveTimeBean = new AutomationEntity.DataBean.EffectiveTimeBean();
            mEffectiveTimeBean.setRepeatType("3");
            mEffectiveTimeBean.setTime("00:00-23:59");
        }
        // showBean reads the bean, so it runs only after one exists.
        showBean();
    }

    /**
     * Shows the repeat type as AutomationActivity labels it, and the time range.
     */
    private void showBean() {
        timeTv.setText(mEffectiveTimeBean.getTime());
        // Switches on string codes; an unknown code leaves the repeat row blank.
        switch (mEffectiveTimeBean.getRepeatType()) {
            case "1":
                String week = "";
                // The week flags are read only when week1 is set at all; otherwise type "1" shows
                // an empty row.
                if (mEffectiveTimeBean.getWeek1() != null) {
                    String[] names = {"周一", "周二", "周三", "周四", "周五", "周六", "周天"};
                    String[] flags = {mEffectiveTimeBean.getWeek1(), mEffectiveTimeBean.getWeek2(), mEffectiveTimeBean.getWeek3(),
                            mEffectiveTimeBean.getWeek4(), mEffectiveTimeBean.getWeek5(), mEffectiveTimeBean.getWeek6(),
                            mEffectiveTimeBean.getWeek7()};
                    // Names are joined with no separator, Monday first, and only the flag "1"
                    // counts as on: flags "1" for week1 and week3 give "周一周三".
                    for (int i = 0; i < names.length; i++) {
                        if ("1".equals(flags[i])) {
                            week = week + names[i];
                        }
                    }
                }
                repeatTv.setText(week);
                break;
            case "3":
                repeatTv.setText("每天");
                break;
            case "4":
                repeatTv.setText("法定工作日");
                break;
            case "5":
                repeatTv.setText("法定节假日");
                break;
            case "6":
                repeatTv.setText("周一到周五");
                break;
            default:
                repeatTv.setText("");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_repeat_time:
                Intent intent = new Intent(this, RepeatTypeActivity.class);
                intent.putExtra("mEffectiveTimeBean", mEffectiveTimeBean);
                // onActivityResult checks the same request code to recognise the repeat answer.
                startActivityForResult(intent, 0x3f4);
                break;
            case R.id.rl_time_set:
                // The start of the range is picked first, then its end
                pickTime(true);
                break;
            default:
                break;
        }
    }

    /**
     * isStart selects the step: true stores the chosen time and opens a second picker, false joins
     * both times into the range and redraws.
     */
    private void pickTime(final boolean isStart) {
        // The builder's type flags turn on only the hour and minute wheels, and the labels line up
        // with those columns.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only hour and minute are picked, so only they matter here. Example: 7:05 and
                // then 18:30 give "07:05-18:30".
                String time = new SimpleDateFormat("HH:mm").format(date);
                if (isStart) {
                    startTime = time;
                    // Opening the end picker from inside the start callback chains the two picks;
                    // closing the second picker without choosing leaves the old range in the bean.
                    pickTime(false);
                } else {
                    mEffectiveTimeBean.setTime(startTime + "-" + time);
                    showBean();
                }
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", getString(R.string.hour), getString(R.string.Minute), "")
                .build();
        pvTime.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RepeatTypeActivity answers with the chosen repeat type in a trigger bean
        if (requestCode != 0x3f4 || data == null || data.getSerializableExtra("triggerConditionsBean") == null) {
            return;
        }
        // Only the repeat type is copied, plus the seven week flags when it is "1"; the bean's
        // time range is kept.
        AutomationEntity.DataBean.TriggerConditionsBean bean =
                (AutomationEntity.DataBean.TriggerConditionsBean) data.getSerializableExtra("triggerConditionsBean");
        mEffectiveTimeBean.setRepeatType(bean.getRepeatType());
        // For other types the old week flags stay in the bean, but showBean reads them only for
        // type "1".
        if ("1".equals(bean.getRepeatType())) {
            mEffectiveTimeBean.setWeek1(bean.getWeek1());
            mEffectiveTimeBean.setWeek2(bean.getWeek2());
            mEffectiveTimeBean.setWeek3(bean.getWeek3());
            mEffectiveTimeBean.setWeek4(bean.getWeek4());
            mEffectiveTimeBean.setWeek5(bean.getWeek5());
            mEffectiveTimeBean.setWeek6(bean.getWeek6());
            mEffectiveTimeBean.setWeek7(bean.getWeek7());
        }
        showBean();
    }

    @Override
    public void callBackUiThread(Message msg) {
    }
}
