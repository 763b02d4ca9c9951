/*
 * Starts a background ActiveStartThread with the application context and returns at once, without
 * waiting for it.
 */
package com.baidu.mobile.appmon;

import android.content.Context;

/**
 * @api ActiveManager
 * 发送active激活信息，开启一个线程
 */
public class ActiveManager {
	static boolean activated = false;
	
	public static void sendActive(Context context) {
		Context appContext = context.getApplicationContext();
		
		Thread activeStartThread = new ActiveStartThread(appContext);
		activeStartThread.start();
	}
}
