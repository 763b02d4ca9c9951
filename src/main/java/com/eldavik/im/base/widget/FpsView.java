/*
 * Keeps at most one overlay at a time, held in a static field. show adds it through the window
 * manager as an unfocusable, untouchable overlay in the top-end corner and registers it for
 * Choreographer frame callbacks; hide undoes both. Each callback counts a frame and posts itself
 * again.
 */
package com.eldavik.im.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Debug overlay that shows the frames drawn in the last second in a corner of the screen.
 */
public class FpsView extends TextView implements Choreographer.FrameCallback {

    /**
     * Non-null exactly while the overlay is attached; show and hide use it to do nothing when
     * called a second time.
     */
    private static FpsView instance;

    /**
     * Frame time in nanoseconds at which the current count began; 0 means no frame has been seen
     * yet.
     */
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
        // The overlay is built on the application context, so it holds no activity.
        instance = new FpsView(context.getApplicationContext());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(instance, params);
            Choreographer.getInstance().postFrameCallback(instance);
        } catch (RuntimeException e) {
            // No overlay permission: nothing is shown.
            instance = null;
        }
    }

    public static void hide() {
        if (instance == null) {
            return;
        }
        // The callback is removed first, so no later frame posts it again once the view is gone.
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
        // The frame that closes the window is counted in it: a first frame at 0 s plus 60 more at
        // about 16.7 ms apart gives "61 fps" at 1.0 s. Counting then restarts from this frame.
        if (frameTimeNanos - windowStart >= 1000000000L) {
            setText(frames + " fps");
            frames = 0;
            windowStart = frameTimeNanos;
        }
        // A posted frame callback fires only once, so it posts itself again to keep counting.
        Choreographer.getInstance().postFrameCallback(this);
    }
}
