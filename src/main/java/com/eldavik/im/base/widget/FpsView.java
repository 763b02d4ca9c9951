package com.eldavik.im.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldavik.im.base.log.Logger;

/**
 * A small overlay in the corner of the screen showing the frames drawn per second (debug
 * settings). Without the permission to draw over other apps it only logs that it can't show.
 */
public class FpsView extends TextView implements Choreographer.FrameCallback {

	private static FpsView instance;

	private long windowStart;
	private int frames;

	private FpsView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setBackgroundColor(0x99000000);
		setPadding(8, 4, 8, 4);
	}

	public static void show(Context context) {
		if (instance != null) {
			return;
		}
		FpsView view = new FpsView(context.getApplicationContext());
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.END;
		try {
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
		} catch (RuntimeException e) {
			Logger.warn("FpsView", "cannot draw over other apps", e);
			return;
		}
		instance = view;
		Choreographer.getInstance().postFrameCallback(view);
	}

	public static void hide() {
		if (instance == null) {
			return;
		}
		Choreographer.getInstance().removeFrameCallback(instance);
		((WindowManager) instance.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(instance);
		instance = null;
	}

	@Override
	public void doFrame(long frameTimeNanos) {
		if (windowStart == 0) {
			windowStart = frameTimeNanos;
		}
		frames++;
		long elapsed = frameTimeNanos - windowStart;
		if (elapsed >= 1_000_000_000L) {
			setText(frames * 1_000_000_000L / elapsed + " fps");
			frames = 0;
			windowStart = frameTimeNanos;
		}
		Choreographer.getInstance().postFrameCallback(this);
	}
}
