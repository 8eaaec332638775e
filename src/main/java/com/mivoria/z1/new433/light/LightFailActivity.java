/*
 * Help screen shown after adding a light fails. Its confirm button posts an EventBus event whose
 * text asks other pages to close, then restarts the add flow at LightStepOneActivity. It forwards
 * the isFirst, ziId, addNum and panelType extras it was started with, then finishes itself.
 */
package com.mivoria.z1.new433.light;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

/**
 * 添加失败帮助
 */
public class LightFailActivity extends BaseActivity{
    private TitleView mTitleView;
    private Button bt_sure_fail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_fail);
        initView();
    }

    private void initView() {
        bt_sure_fail =(Button)findViewById(R.id.bt_sure_fail);
        mTitleView = (TitleView) findViewById(R.id.title_sure_light_fail);
        mTitleView.setHead("添加帮助");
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

        bt_sure_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知相关页面关闭,再重新进入添加流程
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent = new Intent(LightFailActivity.this,LightStepOneActivity.class);
                // All four extras must be present in the starting intent, since toString() is
                // called on each one. Each value is forwarded as a String whatever its original
                // type.
                intent.putExtra("isFirst",getIntent().getExtras().get("isFirst").toString());
                intent.putExtra("ziId",getIntent().getExtras().get("ziId").toString());
                intent.putExtra("addNum",getIntent().getExtras().get("addNum").toString());
                intent.putExtra("panelType",getIntent().getExtras().get("panelType").toString());
                startActivity(intent);
                // Finishing removes this help screen, so pressing back from step one does not
                // return here.
                finish();
            }
        });

    }

    /**
     * This screen sends no messages, so there is nothing to handle here.
     */
    @Override
    public void callBackUiThread(Message msg) {
    }

}
