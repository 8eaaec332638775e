/*
 * Instruction menu with a title bar, whose back button finishes the activity, and three rows that
 * register the activity as their click listener.
 */
package com.mivoria.z1.mine.sevicecenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * 说明中心
 */
public class InstructionActivity extends BaseActivity {
    private RelativeLayout instructionRl, makeUpRl, voiceRl;
    private TitleView mTitleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
        initView();
        // initListener runs after initView because it calls setOnClickListener on the fields that
        // initView assigns; in the reverse order those fields would still be null.
        initListener();
    }

    private void initView() {
        instructionRl = (RelativeLayout) findViewById(R.id.rl_how_control);
        makeUpRl = (RelativeLayout) findViewById(R.id.rl_wake_up);
        voiceRl = (RelativeLayout) findViewById(R.id.rl_voice);

        mTitleView = (TitleView) findViewById(R.id.title_instruction);
        mTitleView.setHead(R.string.instructions);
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
    }


    private void initListener() {
        instructionRl.setOnClickListener(this);
        makeUpRl.setOnClickListener(this);
        voiceRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With only a default branch, taps on the three rows return without any action.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
    }
}
