/*
 * Shows the failure screen of the curtain setup flow, with a title bar whose back button only
 * finishes this activity and a confirm button. The confirm button also posts a close request on
 * the default EventBus before finishing. The other two title callbacks and callBackUiThread do
 * nothing.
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

public class CurtainFailActivity extends BaseActivity {

    private TitleView mTitleView;
    private Button bt_sure_fail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_curtains_learn_fail);
        initView();
    }

    private void initView(){
        bt_sure_fail = (Button) findViewById(R.id.bt_sure_fail);
        mTitleView = (TitleView) findViewById(R.id.title_sure_light_fail);
        mTitleView.setHead(R.string.Add_help);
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
                // Posts a CloseActivityEntity carrying the name "CurtainsStepTwoActivity" to
                // EventBus subscribers, then finishes this screen.
                EventBus.getDefault().post(new CloseActivityEntity("CurtainsStepTwoActivity"));
                finish();
            }
        });
    }

    @Override
    public void callBackUiThread(Message obj) {

    }

}
