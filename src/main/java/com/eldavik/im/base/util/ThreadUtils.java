/*
 * Lazily creates two shared handlers, one on the main looper and one on a single started
 * background thread, so work posted to the latter runs in order on that one thread.
 */
package com.eldavik.im.base.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The main-thread handler and one shared background handler.
 */
public final class ThreadUtils {

	private static Handler mainHandler;
	private static Handler workHandler;

	private ThreadUtils() {
	}

	/**
	 * synchronized stops two first callers from each creating a handler; the work handler's getter
	 * is guarded the same way.
	 */
	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
		return mainHandler;
	}

	public static synchronized Handler getWorkHandler() {
		if (workHandler == null) {
			HandlerThread thread = new HandlerThread("work-thread");
			// The thread must be started before getLooper, which waits until the thread's looper
			// exists.
			thread.start();
			workHandler = new Handler(thread.getLooper());
		}
		return workHandler;
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Runs at once when called on the main thread, otherwise posts to it.
	 */
	public static void runOnUiThread(Runnable runnable) {
		if (isMainThread()) {
			runnable.run();
		} else {
			getMainHandler().post(runnable);
		}
	}

	public static void postToWorkThread(Runnable runnable) {
		getWorkHandler().post(runnable);
	}
}
