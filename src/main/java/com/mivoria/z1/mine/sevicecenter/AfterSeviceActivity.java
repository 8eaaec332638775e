/*
 * After-sales menu with five rows, each of which opens AfterSeviceNextActivity for one question.
 * Every row registers the activity itself as its click listener, so taps land in onClick. onClick
 * sends the question text as the "after" extra and its number 1 to 5 as the integer "tag" extra.
 * The next screen shows the text as its title and uses the tag to pick the answer, so these extras
 * must stay in step with that screen's switch.
 */
package com.mivoria.z1.mine.sevicecenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * 售后服务
 */
public class AfterSeviceActivity extends BaseActivity {
    private TitleView mTitleView;
    private RelativeLayout rl_1, rl_2, rl_3, rl_4, rl_5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_service);
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_service);
        mTitleView.setHead(R.string.after_service);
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
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
        rl_5 = (RelativeLayout) findViewById(R.id.rl_5);
        // Passing this compiles only because the activity, through BaseActivity, is a
        // View.OnClickListener; the overridden onClick below receives these taps.
        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        rl_4.setOnClickListener(this);
        rl_5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case builds its own intent. The tag number, not the question text, decides which
        // answer string is shown, so changing a tag here changes the answer for that row.
        switch (v.getId()) {
            case R.id.rl_1:
                Intent intent1 = new Intent(this, AfterSeviceNextActivity.class);
                intent1.putExtra("after", "如何办理退换货？");
                intent1.putExtra("tag", 1);
                startActivity(intent1);
                break;
            case R.id.rl_2:
                Intent intent2 = new Intent(this, AfterSeviceNextActivity.class);
                intent2.putExtra("after", "7天内不满意可以退货吗？");
                intent2.putExtra("tag", 2);
                startActivity(intent2);
                break;
            case R.id.rl_3:
                Intent intent3 = new Intent(this, AfterSeviceNextActivity.class);
                intent3.putExtra("after", "收到货了，但是产品有问题，怎么办？");
                intent3.putExtra("tag", 3);
                startActivity(intent3);
                break;
            case R.id.rl_4:
                Intent intent4 = new Intent(this, AfterSeviceNextActivity.class);
                intent4.putExtra("after", "退货周期多长时间？");
                intent4.putExtra("tag", 4);
                startActivity(intent4);
                break;
            case R.id.rl_5:
                Intent intent5 = new Intent(this, AfterSeviceNextActivity.class);
                intent5.putExtra("after", "公司的客户服务电话多少？");
                intent5.putExtra("tag", 5);
                startActivity(intent5);
                break;
            default:
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {

    }

}
