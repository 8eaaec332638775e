/*
 * Holds an activity with no setup of its own and an empty message callback.
 */
package com.mivoria.z1.device.airconditioner;

import android.os.Message;

import com.mivoria.z1.activity.BaseActivity;

public class AddAirHandActivity extends BaseActivity {
    @Override
    public void callBackUiThread(Message msg) {

    }
}
