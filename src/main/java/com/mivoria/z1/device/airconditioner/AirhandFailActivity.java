/*
 * Shows the failure screen after a device could not be added: it fills a brand field and a
 * category field from the launching intent's extras and offers a resubmit button. Pressing the
 * button only shows a toast and closes the screen a second later. The title bar's back action also
 * closes the screen, but first posts a close event on the default EventBus.
 */
package com.mivoria.z1.device.airconditioner;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

/**
 * 设备添加失败
 *
 */
public class AirhandFailActivity  extends BaseActivity {

    private Button commit;
    private String deviceType;
    private EditText mEditText;
    private EditText et_category;
    private TitleView mTitleView;  //标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_air_hand_fail);
        initView();
    }

    private void initView() {
        // The launching intent must carry an extras bundle, because getExtras() is dereferenced
        // directly. A missing deviceType extra falls back to "001", which the switch below maps to
        // the first category text.
        if (getIntent().getExtras().get("deviceType") != null){
            deviceType = getIntent().getExtras().get("deviceType").toString();
        }else {
            deviceType = "001";
        }

        mEditText = (EditText) findViewById(R.id.et_brand);
        et_category = (EditText) findViewById (R.id.et_category);
        mTitleView = (TitleView) findViewById(R.id.title_hand_fail);
        mTitleView.setHead(R.string.add_fail);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {  //返回

            @Override
            public void onFunction() {
            }

            @Override
            public void onBack() {
                // Any EventBus subscriber for EventBusEntity receives this close event before the
                // screen finishes.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                finish();
            }

            @Override
            public void onFunctionText() {
            }
        });
        commit = (Button) findViewById(R.id.bt_restart_config);
        commit.setOnClickListener(this);
        // The brand field is prefilled only when a tmp_brand extra exists; otherwise it keeps the
        // text from the layout.
        if (getIntent().getExtras().get("tmp_brand")!=null) {
            mEditText.setText(getIntent().getExtras().get("tmp_brand").toString());
        }

        if (deviceType!=null){
            // Maps a three-digit type code to category text; for example, "003" sets the fan
            // string resource. Any code not listed, such as "002", leaves the category field
            // unchanged.
            switch (deviceType){
                case "001":
                    et_category.setText("空调");
                    break;
                case "003":
                    et_category.setText(R.string.fan);
                    break;
                case "004":
                    et_category.setText("电视");
                    break;
                case "005":
                    et_category.setText("扫地机");
                    break;
                case "006":
                    et_category.setText("机顶盒");
                    break;
                case "028":
                    et_category.setText("投影仪");
                    break;
                case "029":
                    et_category.setText("净化器");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing from the two fields is sent here. After the toast, finish() is put off by 1000
        // ms through mHandler.
        if (v.getId() == R.id.bt_restart_config) {
            ToastUtil.show(this, "已提交");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
