/*
 * Reads and writes app preferences in the private SharedPreferences file Public.PREFS_NAME and
 * commits each change synchronously. Enums are saved as ordinals and read back as one of two
 * values. The last used remote is saved as four ints behind a first-run marker. Strings for each
 * index are kept under keys of the form ADR_VAR_:index.
 */
package com.ds.remote;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	
	
	public static Public.GROUP_LIBRARY get_group_library(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key falls back to asia's ordinal; any stored value other than asia's ordinal,
		// including one written by a reordered enum, is read as america.
		int i = settings.getInt(Public.SETTING_GROUP_LIBRARY, Public.DEFAULT_GROUP_LIBRARY.ordinal());
		if (i == Public.GROUP_LIBRARY.asia.ordinal())
			return Public.GROUP_LIBRARY.asia;
		else 
			return Public.GROUP_LIBRARY.america;		
	}
	
	public static Public.LANGUAGE get_language(Context context) {
		SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
		int i = settings.getInt(Public.SETTING_LANGUAGE, Public.DEFAULT_GROUP_LIBRARY.ordinal());
		// Any stored value other than simple_chinese's ordinal is read as english.
		if (i == Public.LANGUAGE.simple_chinese.ordinal())
			return Public.LANGUAGE.simple_chinese;
		else
			return Public.LANGUAGE.english;
	}
	
	public static Remote get_last_device(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
		Remote remote = new Remote();
		// Only a missing or zero SETTING_IS_FIRST counts as a first run; set_last_device writes
		// 0x1234, so every later call reads the saved values.
		boolean is_first = settings.getInt(Public.SETTING_IS_FIRST, 0) == 0;
		if (is_first)
		{
			remote.device = Device.get_default_device_type().ordinal();
			remote.favorite_id = 0;
			remote.group = 0;
			// Saving the defaults here also sets the marker, so the default device is chosen only
			// once.
			set_last_device(context, remote);
		}
		else {
			remote.favorite_id = settings.getInt(Public.SETTING_FAVORITE_ID, 0);
			remote.device = settings.getInt(Public.SETTING_LAST_DEVICE, 0);
			remote.group = settings.getInt(Public.SETTING_LAST_GROUP, 0);
		}
		
		return remote;
	}
	
	public static void set_group_library(Context context, Public.GROUP_LIBRARY group_library){
		SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME,  Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(Public.SETTING_GROUP_LIBRARY, group_library.ordinal());
		editor.commit();
	}
	
	public static void set_language(Context context, Public.LANGUAGE language)
	{
		SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(Public.SETTING_LANGUAGE, language.ordinal());
		editor.commit();
	}
	
	public static void set_last_device(Context context, Remote remote)
	{
		SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Nonzero marker that stops get_last_device from treating the next call as a first run.
		editor.putInt(Public.SETTING_IS_FIRST, 0x1234);
		editor.putInt(Public.SETTING_FAVORITE_ID, remote.favorite_id);
		editor.putInt(Public.SETTING_LAST_DEVICE, remote.device);
		editor.putInt(Public.SETTING_LAST_GROUP, remote.group);
		editor.commit();
	}
	
	public static void delete_all_settings(Context context){
		SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Removes every key, including the first-run marker and the ADR_VAR entries, so the next
		// get_last_device rebuilds the defaults.
		editor.clear();
		editor.commit();
	}
	
	public static void set_adr_var(Context context, int index, String adr_var){
		SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// For example, index 3 is stored under the key ADR_VAR_:3.
		editor.putString(String.format("ADR_VAR_:%d", index), adr_var);
		editor.commit();
	}
	
	public static String get_adr_var(Context context, int index){
		SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString(String.format("ADR_VAR_:%d", index), "");
	}
	
	public static void delete_adr_var(Context context, int index){
		SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Writes an empty string instead of removing the key, so get_adr_var returns an empty
		// string both for deleted indices and for ones never set.
		editor.putString(String.format("ADR_VAR_:%d", index), "");
		editor.commit();
	}
}
