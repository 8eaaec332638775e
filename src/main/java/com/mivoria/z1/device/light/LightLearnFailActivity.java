/*
 * Shows learning tips after a learned code did not work, with a background image chosen by
 * studyType. Its button posts a close event on the default EventBus. It then restarts
 * LightLearnActivity with the same id and studyType and finishes, so the user retries the same
 * key.
 */
package com.mivoria.z1.device.light;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

/**
 * 灯光学习失败页面
 */
public class LightLearnFailActivity extends BaseActivity {

    private TitleView mTitleView;
    private Button bt_sure_fail;
    private ImageView iv_bg;
    private String studyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_learn_fail);
        initView();
    }

    private void initView() {
        studyType = this.getIntent().getExtras().get("studyType").toString();

        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        bt_sure_fail = (Button) findViewById(R.id.bt_sure_fail);

        mTitleView = (TitleView) findViewById(R.id.title_sure_light_fail);
        mTitleView.setHead("学习注意事项");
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

        // Off-key learning (any studyType other than "1") swaps in its own image; on-key learning
        // keeps the layout's image.
        if(!studyType.equals("1")){
            iv_bg.setImageDrawable(getResources().getDrawable(R.drawable.pic_light_learn04));
        }

        bt_sure_fail.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Posted before the restart so that subscribers such as SureLightLearnActivity's
                // onEventMainThread close themselves.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent = new Intent(LightLearnFailActivity.this, LightLearnActivity.class);
                // Both extras come from this screen's Intent and must be present.
                intent.putExtra("id",LightLearnFailActivity.this.getIntent().getExtras().get("id").toString());
                intent.putExtra("studyType",LightLearnFailActivity.this.getIntent().getExtras().get("studyType").toString());
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void callBackUiThread(Message msg) {
    }

}
