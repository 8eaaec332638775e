/*
 * Hosts a pager of three LogStateFragment pages, switched by three radio buttons, under a title
 * bar whose back action closes the activity. The fragment list built in initView fixes the page
 * order, and onClick relies on that order when it maps each button to an index.
 */
package com.mivoria.z1.devicelog;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.activity.MainActivityAdapter;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.MainViewPager;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class DeviceLog4Activity extends BaseActivity {

    private TitleView mTitleView;
    private RadioButton deviceAddLogRb;
    private RadioButton deviceStateLogRb;
    private RadioButton deviceControlLogRb;
    private MainViewPager logViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_log4);
        initView();
    }

    private void initView() {
        deviceAddLogRb = (RadioButton)findViewById(R.id.rb_log_device_add);
        deviceStateLogRb = (RadioButton)findViewById(R.id.rb_log_device_state);
        deviceControlLogRb = (RadioButton)findViewById(R.id.rb_log_device_control);
        logViewPager = (MainViewPager)findViewById(R.id.mvp_device_log);
        mTitleView = (TitleView)findViewById(R.id.title_device_log4);
        mTitleView.setHead(R.string.device_log);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                DeviceLog4Activity.this.finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        // The activity itself receives these clicks, and onClick turns them into page changes.
        deviceAddLogRb.setOnClickListener(this);
        deviceStateLogRb.setOnClickListener(this);
        deviceControlLogRb.setOnClickListener(this);


        // Order matters: index 0 is built with "", index 1 with "ai" and index 2 with "su", and
        // onClick selects pages by these indexes.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(LogStateFragment.getInstance(""));
        fragmentList.add(LogStateFragment.getInstance("ai"));
        fragmentList.add(LogStateFragment.getInstance("su"));
        FragmentManager fragmentManager = getSupportFragmentManager();
        logViewPager.setAdapter(new MainActivityAdapter(fragmentManager,fragmentList));

        //设置预加载几页
        logViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void callBackUiThread(Message msg) {

    }



    @Override
    public void onClick(View v) {
        // Button order differs from page order: the add button shows index 1, the state button
        // index 0 and the control button index 2.
        switch (v.getId()){
            case R.id.rb_log_device_add:
                logViewPager.setCurrentItem(1,false);
                break;
            case R.id.rb_log_device_state:
                logViewPager.setCurrentItem(0,false);
                break;
            case R.id.rb_log_device_control:
                logViewPager.setCurrentItem(2,false);
                break;
        }

    }
}
