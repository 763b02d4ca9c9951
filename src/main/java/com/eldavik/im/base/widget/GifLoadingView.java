/*
 * ImageView that plays a GIF decoded from an asset file, staying GONE until show is called. It
 * listens to the drawable's animation completions and posts startRunnable to replay. show, stop,
 * hide and detaching each cancel a pending replay first.
 */
package com.eldavik.im.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

/**
 * 加载GIF图像的控件
 *
 **/
@SuppressLint("AppCompatCustomView")
public class GifLoadingView extends ImageView implements AnimationListener {

	private GifDrawable gifDrawable;

	/**
	 * Shared replay task; it is posted from onAnimationCompleted and cancelled by every public
	 * state change.
	 */
	private Runnable startRunnable = new Runnable() {
		@Override
		public void run() {
			show();
		}
	};

	public GifLoadingView(Context context) {
		super(context);
		initView();
	}

	public GifLoadingView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public GifLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		// Hidden from construction until show is called.
		setVisibility(View.GONE);
	}

	public void loadAsset(String assetFile) {
		try {
			// Detaches from the previous drawable so its completions no longer trigger replays
			// here.
			if (gifDrawable != null) {
				gifDrawable.removeAnimationListener(this);
			}
			gifDrawable = new GifDrawableBuilder().from(getContext().getAssets(), assetFile).build();
			gifDrawable.addAnimationListener(this);
			setImageDrawable(gifDrawable);
		} catch (IOException | RuntimeException | LinkageError e) {
			// If the asset can't be opened (or the GIF decoder's native library can't be loaded,
			// as on a JVM), the previous drawable stays displayed but no longer has a listener.
			e.printStackTrace();
		}
	}

	public void show() {
		removeCallbacks(startRunnable);
		setVisibility(View.VISIBLE);
		if (gifDrawable != null) {
			// reset rewinds the animation and plays it from the first frame.
			gifDrawable.reset();
		}
	}

	public void stop(){
		removeCallbacks(startRunnable);
		if (gifDrawable != null) {
			// stop halts the animation but leaves the view visible.
			gifDrawable.stop();
		}
		invalidate();
	}

	public void hide(){
		removeCallbacks(startRunnable);
		setVisibility(View.GONE);
		if (gifDrawable != null) {
			gifDrawable.stop();
		}
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (gifDrawable != null) {
			gifDrawable.removeAnimationListener(this);
		}
		// Cancels a pending replay so it doesn't run after the view leaves the window.
		removeCallbacks(startRunnable);
	}

	@Override
	public void onAnimationCompleted(int loopNumber) {
		// A replay is posted only for a loop number of zero or less, and runs after this callback
		// returns rather than inside it.
		if (loopNumber <= 0) {
			post(startRunnable);
		}
	}
}
