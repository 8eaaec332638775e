/*
 * Shows learning tips after a failed or uncertain attempt. Its confirm button posts an
 * EventBusEntity on the default EventBus, starts CurtainsLearnActivity with the same id, ziId,
 * studyType, pid and reverseFlag extras, and finishes, which sends the user back to the first
 * learning step. Every extra is read with toString(), so a missing one throws
 * NullPointerException.
 */
package com.mivoria.z1.device.curtains;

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

public class CurtainsLearnFailActivity extends BaseActivity {

    private TitleView mTitleView;
    private ImageView iv_bg;
    private Button bt_sure_fail;
    private String studyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtains_learn_fail);
        initView();
    }

    private void initView() {
        // Reading studyType here throws at startup if the extra is absent, before any button can
        // be used.
        studyType = getIntent().getExtras().get("studyType").toString();
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        bt_sure_fail = (Button) findViewById(R.id.bt_sure_fail);
        mTitleView = (TitleView) findViewById(R.id.title_sure_light_fail);
        mTitleView.setHead("学习注意事项");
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
        bt_sure_fail.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View v) {
                // Posted before the restart so that a registered SureCurtainsLearnActivity closes
                // itself. That screen stays open when the user arrives here through its help icon.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                // Forwards the extras unchanged from this intent, so the restarted flow targets
                // the same device.
                Intent intent = new Intent(CurtainsLearnFailActivity.this, CurtainsLearnActivity.class);
                intent.putExtra("id", getIntent().getExtras().get("id").toString());
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("studyType", getIntent().getExtras().get("studyType").toString());
                intent.putExtra("pid", getIntent().getExtras().get("pid").toString());
                intent.putExtra("reverseFlag", getIntent().getExtras().get("reverseFlag").toString());
                startActivity(intent);
                // Finishing keeps this tip screen off the back stack once learning restarts.
                finish();
            }
        });
    }

    /**
     * This screen posts no handler messages, so there is nothing to handle here.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }


}
