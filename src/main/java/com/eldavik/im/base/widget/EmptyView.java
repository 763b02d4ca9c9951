/*
 * Placeholder view that shows an icon, a message and an optional sub-message. The constructor
 * reads attributes, applies a default id, visibility and top padding, and inflates a layout into
 * itself. onFinishInflate, which the framework calls after XML inflation, then finds the child
 * views by fixed ids and fills them with the stored values.
 */
package com.eldavik.im.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavik.im.resources.AppResources;

/**
 * Description : 通用空白视图。包括一个icon,一个message,一个subMessage。
 */
public class EmptyView extends RelativeLayout {

	private ImageView iconView;
	private TextView messageView;
	private TextView subMessageView;
	private Drawable icon;
	private CharSequence message;
	private CharSequence subMessage;
	private int layoutResId;

	public EmptyView(Context context) {
		this(context, null);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		try {
			TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.EmptyView, defStyleAttr, 0);
			// Without an id in XML, the view gets empty_view, so callers can find it by that id.
			if (!a.hasValue(AppResources.Styleable.EmptyView_android_id)) {
				setId(AppResources.Id.empty_view);
			}
			// Starts GONE unless XML sets a visibility, so it stays hidden until it is shown
			// explicitly.
			if (!a.hasValue(AppResources.Styleable.EmptyView_android_visibility)) {
				setVisibility(GONE);
			}

			icon = a.getDrawable(AppResources.Styleable.EmptyView_android_icon);
			message = a.getText(AppResources.Styleable.EmptyView_message);
			subMessage = a.getText(AppResources.Styleable.EmptyView_subMessage);
			// android:layout can swap in a custom layout. Any part whose id (empty_icon,
			// empty_message, empty_sub_message) is absent from that layout is left untouched.
			layoutResId = a.getResourceId(AppResources.Styleable.EmptyView_android_layout, AppResources.Layout.layout_empty_view_default);
			// The default top padding applies only when neither paddingTop nor padding is set;
			// left, right and bottom keep their current values.
			if (!a.hasValue(AppResources.Styleable.EmptyView_android_paddingTop) && !a.hasValue(AppResources.Styleable.EmptyView_android_padding)) {
				setPadding(getPaddingLeft(), context.getResources().getDimensionPixelSize(AppResources.Dimen.empty_layout_padding_top_default),
						getPaddingRight(), getPaddingBottom());
			}

			a.recycle();

			LayoutInflater.from(context).inflate(layoutResId, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		iconView = (ImageView) findViewById(AppResources.Id.empty_icon);
		messageView = (TextView) findViewById(AppResources.Id.empty_message);
		subMessageView = (TextView) findViewById(AppResources.Id.empty_sub_message);
		// Without an icon attribute, the layout's own image stays in place.
		if (iconView != null && icon != null) {
			iconView.setImageDrawable(icon);
		}
		if (messageView != null) {
			// A null message becomes empty text rather than leaving the layout's text.
			messageView.setText(message != null ? message : "");
		}
		if (subMessageView != null) {
			// A null or empty sub-message hides that line completely.
			boolean visible = !TextUtils.isEmpty(subMessage);
			subMessageView.setVisibility(visible ? VISIBLE : GONE);
			subMessageView.setText(visible ? subMessage : "");
		}

	}
}
