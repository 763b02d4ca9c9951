/*
 * The navigation word is a TextView added to the toolbar's start side on first use and reused
 * after that. Its clicks go to the listener given to setNavigationOnClickListener, which this
 * class records as well as passing it to the toolbar's own navigation button.
 */
package com.eldavik.im.base.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The screens' toolbar; besides the icon it can show a word (e.g. "Cancel") in the navigation
 * place, which acts like the navigation button.
 */
public class ToolActionBar extends Toolbar {

	private TextView navigationTextView;
	private OnClickListener navigationListener;

	public ToolActionBar(Context context) {
		super(context);
	}

	public ToolActionBar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ToolActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setNavigationText(@StringRes int textRes) {
		setNavigationText(getContext().getText(textRes));
	}

	/**
	 * An empty text removes the word again.
	 */
	public void setNavigationText(@NonNull CharSequence text) {
		if (navigationTextView == null) {
			// Created only once; later calls change only the text and the visibility.
			navigationTextView = new TextView(getContext());
			navigationTextView.setGravity(Gravity.CENTER_VERTICAL);
			navigationTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read when the click happens, so it may be set before or
					// after the text.
					if (navigationListener != null) navigationListener.onClick(v);
				}
			});
			// START gravity places the word where navigation content sits, and MATCH_PARENT height
			// makes the whole height of the bar tappable.
			addView(navigationTextView, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
		}
		navigationTextView.setText(text);
		// GONE rather than INVISIBLE, so an empty word takes no room in the toolbar.
		navigationTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}

	@Override
	public void setNavigationOnClickListener(OnClickListener listener) {
		super.setNavigationOnClickListener(listener);
		// Recorded so the word and the icon share one listener; passing null clears both.
		navigationListener = listener;
	}
}
