/*
 * Shows the guide layout and, on its start button, opens login and closes itself.
 */
package com.mivoria.z1.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;

/**
 * 引导页: the first-start screen; its button goes on to login.
 */
public class GuiderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guider);
        findViewById(R.id.bt_guider_start).setOnClickListener(this);
    }

    @Override
    public boolean enableSliding() {
        // Turns off the BaseActivity sliding option for this screen.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_guider_start) {
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing here keeps back from returning to the guide once login is open.
            finish();
        }
    }

    /**
     * Nothing is posted to the handler here, so there is nothing to handle.
     */
    @Override
    public void callBackUiThread(Message msg) {
    }
}
