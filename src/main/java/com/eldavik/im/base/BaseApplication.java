/*
 * Stores the Application in a static field during onCreate; getInstance returns null before that.
 */
package com.eldavik.im.base;

import android.app.Application;

public class BaseApplication extends Application {

	private static Application instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Application getInstance() {
		return instance;
	}
}
