/*
 * A callback with one method for each kind of password the user enters.
 */
package com.lorreno.demo.listener;

/**
 * Told what the user typed in the password dialog: the device key, or the Wi-Fi password.
 */
public interface PasswordSetListener {

	void onSaveSuccess(String key);

	void onWifiPassWord(String wifiPassWord);
}
