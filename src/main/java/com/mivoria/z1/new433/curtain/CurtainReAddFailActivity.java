/*
 * A help screen with a single confirm button. The confirm button posts a CloseActivityEntity
 * carrying the name "CurtainsReAddTwoActivity" on the default EventBus, so that a subscriber
 * matching that name can close, and then finishes this screen. The title's back arrow only
 * finishes this screen and posts nothing.
 */
package com.mivoria.z1.new433.curtain;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.CloseActivityEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

public class CurtainReAddFailActivity extends BaseActivity {
    private Button bt_sure_fail;
    private TitleView mTitleView;

    @Override
    public void callBackUiThread(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtains_learn_fail);
        initView();
    }

    private void initView() {
        bt_sure_fail = (Button) findViewById(R.id.bt_sure_fail);
        mTitleView = (TitleView) findViewById(R.id.title_sure_light_fail);
        mTitleView.setHead("添加帮助");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunctionText() {

            }
        });
        bt_sure_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new CloseActivityEntity("CurtainsReAddTwoActivity"));
                finish();
            }
        });
    }
}
