/*
 * Holds app-wide constants and shared state for the remote: region and language enums with their
 * defaults, preference keys used by Settings, database and table names, request codes and handler
 * message codes, and serial port parameters. SerialPortService gets the port path from getCommName
 * and the speed from ComBaudrate, and posts MESSAGE_ON_RECEIVED to its handler. The static helpers
 * show modal OK dialogs, format the current local date and time, and log byte buffers as hex.
 */
package com.ds.remote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.util.Calendar;

public class Public {
	
	/**
	 * Settings stores the ordinal of this enum, so inserting or reordering constants changes what
	 * saved values mean.
	 */
	static public enum LANGUAGE
	{
		simple_chinese,
		english
	}
	
	/**
	 * Also saved by ordinal; Settings.get_group_library reads any stored value other than asia's
	 * ordinal as america.
	 */
	static public enum GROUP_LIBRARY
	{
		asia, //亚洲机
		america, //美洲机
	}
	
	public final static GROUP_LIBRARY DEFAULT_GROUP_LIBRARY = GROUP_LIBRARY.asia;
	public final static LANGUAGE DEFAULT_LANGUAGE = LANGUAGE.simple_chinese;  
	public final static Device.DEVICE_TYPE DEFAULT_DEVICE_TYPE_ASIA = Device.DEVICE_TYPE.C_ATV_DEVICE;
	public final static Device.DEVICE_TYPE DEFAULT_DEVICE_TYPE_AMERICA = Device.DEVICE_TYPE.C_CTV_DEVICE;
	/**
	 * Name of the private SharedPreferences file that every Settings method opens.
	 */
	public final static String PREFS_NAME = "HbgRemote.Prefs";
	
	/**
	 * The key strings are what is persisted, so changing a string orphans values saved under the
	 * old one.
	 */
	public final static String SETTING_LANGUAGE = "SETTING_LANGUAGE";
	public final static String SETTING_GROUP_LIBRARY = "SETTING_GROUP_LIBRARY";
	public final static String SETTING_IS_FIRST= "SETTING_IS_FIRST";
	public final static String SETTING_FAVORITE_ID = "SETTING_FAVORITE_ID";
	public final static String SETTING_LAST_DEVICE = "SETTING_DEVICE";
	public final static String SETTING_LAST_GROUP = "SETTING_LAST_DEIVCE";
	
	public final static String db_name = "remote.sqlite";
	public final static String table_name_learn_code = "learn_code";
	public final static String table_name_favorite = "favorite";
	
	public static LANGUAGE language;
	public static GROUP_LIBRARY group_library;
	
	static public SerialPortService serial_port_service = null;
	
	public final static int REQUEST_LEARN = 1;
	public final static int REQUEST_RECOGNITION = 2;
	public final static int REQUEST_GROUP = 3;
	
	/**
	 * Handler message codes; SerialPortService sends MESSAGE_ON_RECEIVED with arg1 holding the
	 * byte count and obj the read buffer.
	 */
	public final static int MESSAGE_LEARN_BUTTON = 1;
	public final static int MESSAGE_UPDATE_ARC_DISPLAY = 2;
	public final static int MESSAGE_START_LEARN = 3;
	public final static int MESSAGE_LEARN_TIMEOUT = 4;
	public final static int MESSAGE_CHANGE_GROUP = 5;
	
	public final static int MESSAGE_LEARN_SUCCEEDED = 6;
	public final static int MESSAGE_LEARN_FAILED = 7;
	public final static int MESSAGE_ON_RECEIVED = 8;
	public final static int MESSAGE_SHOW_SIGNAL_FALG = 9;
	public final static int MESSAGE_HIDE_SIGNAL_FALG = 10;
	public final static int MESSAGE_AUTO_RECOGNITION = 11;
	public final static int MESSAGE_RECOGNITION_TIMEOUT = 12;
	public final static int MESSAGE_RECOGNITION_SUCCEEDED = 13;
	public final static int MESSAGE_RECOGNITION_FAILED = 14;
	
	/**
	 * Builds a dialog with the alert icon that can be closed only through its OK button, because
	 * cancel is disabled; call it on the UI thread with a context that can show a dialog.
	 */
	public static void ShowAlert(String title, String msg, Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(title)
		.setMessage(msg)
		.setCancelable(false)
		.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		}).show();
	}
	
	public static void ShowInfo(String title, String msg, Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle(title)
		.setMessage(msg)
		.setCancelable(false)
		.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		}).show();
	}
	
	public static String get_date(){
		//获取日期
    	Calendar c = Calendar.getInstance();
    	int year = c.get(Calendar.YEAR); //获取年份
    	// Calendar.MONTH is zero-based, so adding one gives the calendar month; for example, MONTH
    	// 2 formats as 03.
    	int month = c.get(Calendar.MONTH) + 1;//获取月份
    	int day = c.get(Calendar.DAY_OF_MONTH);//获取日
    	return  String.format("%04d-%02d-%02d", year, month, day);
	}
	
	public static String get_date_time(){
		//获取日期
    	Calendar c = Calendar.getInstance();
    	int year = c.get(Calendar.YEAR); //获取年份
    	int month = c.get(Calendar.MONTH) + 1;//获取月份
    	int day = c.get(Calendar.DAY_OF_MONTH);//获取日
    	int hour = c.get(Calendar.HOUR_OF_DAY);//小时 
        int minute = c.get(Calendar.MINUTE);//分 
        int second = c.get(Calendar.SECOND);//秒 
        return  String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
	}
	
	public static int get_current_hour(){
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY);
	}
	
	public static int get_current_minute(){
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.MINUTE);
	}
	
	/**
	 * Logs the first len bytes of data as uppercase hex at error level, each byte followed by a
	 * space; for example, {0x1A, 0x05} with len 2 logs "1A 05 ". A len larger than data.length
	 * makes the indexing throw.
	 */
	public static void debug(byte[] data, int len){
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i <len; ++i){
			builder.append(String.format("%02X ", data[i]));
		}
		Log.e("----", "DEBUG_BUF: " + builder.toString());
	}
	
	
	/**
	 * Read by SerialPortService.OpenSerialPort when it opens the port.
	 */
	public final static int ComBaudrate = 19200;
	public final static String ComDefaultName = "/dev/ttyS1";
	private static String ComName;
	
	public static void setCommName(String str) {
		ComName = str;
	}
	
	/**
	 * Returns ComDefaultName until setCommName stores a non-null path; passing null later restores
	 * the default.
	 */
	public static String getCommName() {
		if(null == ComName)
			return ComDefaultName;
		return ComName;
	}
	
	//是否需要重新刷新
	public static boolean b_require_reload = false;
}
