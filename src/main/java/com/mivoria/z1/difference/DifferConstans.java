/*
 * Holds app-wide string constants: app identifiers and credentials, a version tag, an update key,
 * a server endpoint and a version URL. Fields not marked final, versionUrl and the three LECHENG
 * values, can be reassigned at runtime by any code.
 */
package com.mivoria.z1.difference;

public class DifferConstans {

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static  String versionUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ansunxan.z1";

	public static final String APPID_S = "YOUR_APP_ID";
	public static final String VERSION_S = "v1";
	public static final String APPSECRET_S = "YOUR_APP_SECRET";
	public static final String TEPRINCIPLE_UPDATE = "teprinciple.update";

	/**
	 * Built by appending "02" to APPID_S, so it follows any change to that value.
	 */
	public static final String APPID_S_VOICE = APPID_S + "02";
	public static final String SERVER_BACKUP4 = "https://openapi.lorreno.cn:443";

	public static String LECHENG_APPID = "YOUR_LECHENG_APP_ID";
	public static String LECHENG_APPSECRET = "YOUR_LECHENG_APP_SECRET";
	public static String LECHENG_KEY = "YOUR_LECHENG_KEY";

}
