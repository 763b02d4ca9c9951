/*
 * Holds process-wide map settings as static fields: the SDK name and tag, auth info set by the
 * verification thread, and display and logging defaults.
 */
package com.amap.api.mapview;

import com.amap.api.core.AuthInfo2;

public class MapConfig {
	/**
	 * 这个SDK的版本显示的名字
	 */
	public static final String mapSdkName = "AMAP_SDK_Android_Map_"
			+ "5.0.0".substring(0, "5.0.0".length());

	public static final String mapSdkTag = "AMAP_SDK_Android_Map_"
			+ "5.0.0".substring(0, "5.0.0".length());

	/**
	 * Volatile so a value written by the verification thread is visible to other threads.
	 */
	public static volatile AuthInfo2 authInfo;

	public static float defaultAlpha = 0.9f;

	public static String customStyleId = "";
	public static int logLevel = 1;
}
