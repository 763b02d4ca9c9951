/*
 * ScrollView that forwards every scroll position change to registered listeners in the order they
 * were added.
 */
package com.eldavik.im.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可监听滚动事件的ScrollView
 *
 **/
public class ListenableScrollView extends ScrollView {

	public interface ScrollListener {
		void onScroll(View view, int l, int t, int oldl, int oldt);
	}

	/**
	 * Created on the first add; null means there are no listeners yet.
	 */
	private List<ScrollListener> scrollListeners;

	public ListenableScrollView(Context context) {
		super(context);
	}

	public ListenableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListenableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Listeners receive the new scroll offsets first, then the old ones, as given to
		// onScrollChanged.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListeners != null) {
			for (ScrollListener listener : scrollListeners) {
				listener.onScroll(this, l, t, oldl, oldt);
			}
		}
	}

	public void addScrollListener(ScrollListener listener) {
		if (scrollListeners == null) {
			scrollListeners = new ArrayList<>();
		}
		// No duplicate check, so a listener added twice is notified twice.
		scrollListeners.add(listener);
	}
}
