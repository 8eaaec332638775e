/*
 * Wraps static SharedPreferences access shared by the whole app. instans() opens the "hilight"
 * file and its editor, and it must run before save or the two-argument get, which otherwise hit
 * null fields. The Context-taking methods open the "con" file only when mSharePre is still null.
 * Both sets of methods share that one field, so call order decides which file they touch.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivoria.z1.UniKongApp;

public class SharedpreferencesUtil {


	private static SharedPreferences.Editor mSharePreEdit;
	private static SharedPreferences mSharePre;
	private static String CONFIG = "con";
	private static SharedpreferencesUtil mShare;

	public static SharedpreferencesUtil instans(){
		if (mShare == null){
			mShare = new SharedpreferencesUtil();
			mSharePre = UniKongApp.getHiApp().getApplicationContext().getSharedPreferences("hilight", Context.MODE_PRIVATE);
			// Every save reuses this single editor, and each put is committed at once.
			mSharePreEdit = mSharePre.edit();
		}

		return mShare;
	}

	public static void save(String key,String value){

		mSharePreEdit.putString(key,value);
		// commit() writes synchronously and blocks until the file is saved.
		mSharePreEdit.commit();
	}

	public static void save(String key,boolean value){
		mSharePreEdit.putBoolean(key,value);
		mSharePreEdit.commit();
	}

	public static void save(String key, long l) {
		mSharePreEdit.putLong(key,l);
		mSharePreEdit.commit();
	}

	public static boolean get(String key){
		// A missing key reads as false.
		return mSharePre.getBoolean(key,false);
	}

	public static String get(String key,String defValue){
		return mSharePre.getString(key,defValue);
	}



	/**
	 * 保存数据至SharedPreferences
	 *
	 * @param context
	 *            上下文对象Context
	 * @param key
	 *            SharedPreferences的key值
	 * @param value
	 *            SharedPreferences的value值
	 */
	public static void saveStringData(Context context, String key, String value) {
		if (mSharePre == null) {
			mSharePre = context.getSharedPreferences(CONFIG,
					Context.MODE_PRIVATE);
		}
		mSharePre.edit().putString(key, value).commit();
	}

	/**
	 * 获取SharedPreferences数据
	 *
	 * @param context
	 *            上下文对象Context
	 * @param key
	 *            SharedPreferences的key值
	 * @param defValue
	 *            默认值
	 */
	public static String getStringData(Context context, String key,
									   String defValue) {
		if (mSharePre == null) {
			mSharePre = context.getSharedPreferences(CONFIG,
					Context.MODE_PRIVATE);
		}
		return mSharePre.getString(key, defValue);
	}
}
