/*
 * Lets the user pick a pause of 1 to 60 seconds between automation actions from a one-column
 * options picker, shown in the label as, for example, "5秒". The confirm button returns the label
 * text under "delayTime" with result code 0x3f4. It also copies the "isAdd" flag and, when
 * present, the "id" extra from the launching intent so the caller can tell which action the delay
 * belongs to.
 */
package com.mivoria.z1.version5.auto;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class DelayTimeActivity extends BaseActivity {

    private String delayTime = "";
    private RelativeLayout delayTimeRl;
    private TextView delayTimeTv;
    private TitleView mTitleView;



    /**
     * Static, so it is shared by every instance of this screen. setTime clears and refills it on
     * each open, so it holds "1" to "60" whenever a picker is shown.
     */
    private static final List<String> options1Items = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delay_time);
        initView();
    }

    private void initView() {
        delayTimeRl = (RelativeLayout) findViewById(R.id.rl_effective_time);
        delayTimeRl.setOnClickListener(this);
        delayTimeTv = (TextView) findViewById(R.id.tv_effective_time);


        mTitleView = (TitleView) findViewById(R.id.title_delay_time);
        mTitleView.setHead("执行动作间隔时间");
        mTitleView.setHeadFuntionTxtAndSise16("确定");

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                Intent intent = new Intent(DelayTimeActivity.this, AutomationActivity.class);
                // The returned value is the label's text, so if nothing was picked it is whatever
                // the layout shows initially.
                intent.putExtra("delayTime", delayTimeTv.getText().toString());
                // The launching intent must carry a boolean "isAdd" extra. A missing one makes the
                // cast and unboxing fail.
                intent.putExtra("isAdd", (boolean) getIntent().getExtras().get("isAdd"));
                if (getIntent().getExtras().get("id") != null) {
                    intent.putExtra("id", (String) getIntent().getExtras().get("id"));
                }
                setResult(0x3f4, intent);
                finish();
            }

            @Override
            public void onFunctionText() {

            }
        });

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.rl_effective_time:
                setTime(delayTimeTv);
                break;

            default:
                break;

        }

    }

    private void setTime(final TextView textView) {

        //选项1：1到60秒
        options1Items.clear();
        // The loop runs from 1 to 60 inclusive, so list index 0 holds "1" and index 59 holds "60".
        for (int i = 1; i < 61; i++) {
            options1Items.add(i + "");
        }

        //返回的分别是三个级别的选中位置
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // options1 is a zero-based index into the list, so index 4 gives "5", which is
                // shown as "5秒". The label is made visible in case the layout hides it at first.
                String time = options1Items.get(options1);
                textView.setVisibility(View.VISIBLE);
                textView.setText(time + "秒");

            }
        })
                .setTextColorCenter(Color.BLACK)
                .build();

        pvOptions.setPicker(options1Items);
        pvOptions.show();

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
}
