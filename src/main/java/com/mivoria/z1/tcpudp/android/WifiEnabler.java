/*
 * Keeps a CheckBox and a text view in step with the Wi-Fi state and turns Wi-Fi on or off when the
 * box is toggled. The state is shown once at creation, then from each state-change broadcast until
 * pause. While Wi-Fi is switching the box is disabled, and the broadcast for the finished state
 * enables it again.
 */
package com.mivoria.z1.tcpudp.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * WiFi开关：CheckBox和文字跟随WiFi状态，点CheckBox打开或关闭WiFi。创建时开始监听，pause后停止
 */
public class WifiEnabler {
    private final Context mContext;
    private final WifiManager mWifiManager;
    private final CheckBox mCheckBox;
    private final TextView mStateText;
    private boolean mListening;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showState(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
        }
    };

    public WifiEnabler(Context context, CheckBox checkBox, TextView stateText) {
        mContext = context;
        mCheckBox = checkBox;
        mStateText = stateText;
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        showState(mWifiManager.getWifiState());
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // showState calls setChecked, which fires this listener too; because the box then
                // matches the real state, this comparison stops it from toggling Wi-Fi again.
                if (isChecked != mWifiManager.isWifiEnabled()) {
                    // Disabled until a broadcast reports the new state, so the box cannot be
                    // toggled again in the middle of a change.
                    mCheckBox.setEnabled(false);
                    mWifiManager.setWifiEnabled(isChecked);
                }
            }
        });
        mContext.registerReceiver(mReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        mListening = true;
    }

    /**
     * Unregisters only on the first call; later calls do nothing.
     */
    public void pause() {
        if (mListening) {
            mContext.unregisterReceiver(mReceiver);
            mListening = false;
        }
    }

    private void showState(int state) {
        switch (state) {
            case WifiManager.WIFI_STATE_ENABLING:
                mCheckBox.setEnabled(false);
                mStateText.setText("正在打开WiFi...");
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                mCheckBox.setChecked(true);
                mCheckBox.setEnabled(true);
                mStateText.setText("WiFi已打开");
                break;
            case WifiManager.WIFI_STATE_DISABLING:
                mCheckBox.setEnabled(false);
                mStateText.setText("正在关闭WiFi...");
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                mCheckBox.setChecked(false);
                mCheckBox.setEnabled(true);
                mStateText.setText("WiFi已关闭");
                break;
            // Unknown or other states leave the box checked as it was, make it usable and clear
            // the text.
            default:
                mCheckBox.setEnabled(true);
                mStateText.setText(null);
                break;
        }
    }
}
