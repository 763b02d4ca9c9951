/*
 * Vertical layout of a text line plus a toggle label for expanding and collapsing it. The content
 * starts as a single ellipsized line. toggle switches between one line and unlimited lines and
 * updates the label text. onMeasure measures once to learn how the text fits, decides whether the
 * toggle is needed, then measures again so that visibility change is included.
 */
package com.eldavik.im.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.resources.AppResources;
import com.eldavik.im.base.util.DensityUtils;

/**
 * 可扩展的TextView
 *
 **/
public class ExpandableTextLayout extends LinearLayout {

	private TextView contentView;
	private TextView expandButton;
	private boolean expanded;

	public ExpandableTextLayout(Context context) {
		this(context, null);
	}

	public ExpandableTextLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandableTextLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setOrientation(LinearLayout.VERTICAL);

		// Both children are built from the same attrs and style, so XML text attributes apply to
		// both. An id of -1 equals View.NO_ID, so they don't inherit this layout's android:id.
		contentView = new TextView(context, attrs, defStyle);
		contentView.setId(-1);

		contentView.setMaxLines(1);
		contentView.setSingleLine();
		contentView.setPadding(0, 0, 0, 0);

		contentView.setEllipsize(TextUtils.TruncateAt.END);
		addView(contentView);

		expandButton = new TextView(context, attrs, defStyle);
		expandButton.setId(-1);
		addView(expandButton);

		// A 2dp top padding separates the label from the content line.
		expandButton.setPadding(0, DensityUtils.dpToPx(context, 2.0F), 0, 0);

		expandButton.setVisibility(View.GONE);
		expandButton.setText("更多");
		expandButton.setTextColor(getResources().getColor(AppResources.Color.primary_color));
		expandButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public boolean isExpanded() {
		return expanded;
	}

	private void setExpanded(boolean expanded) {
		// Returns early when the state is unchanged, avoiding needless relayout.
		if (this.expanded == expanded) {
			return;
		}

		this.expanded = expanded;
		expandButton.setText(expanded ? "收起" : "更多");
		if (!isExpanded()) {
			contentView.setMaxLines(1);
			contentView.setSingleLine();
		} else {
			// Integer.MAX_VALUE lifts the line limit when expanded.
			contentView.setMaxLines(Integer.MAX_VALUE);
			contentView.setSingleLine(false);
		}

		contentView.requestLayout();
		requestLayout();
	}

	public void toggle() {
		setExpanded(!isExpanded());
	}

	public void setText(CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			contentView.setText(text);
		} else {
			contentView.setText("");
		}

		// Relayout makes onMeasure run again and re-decide whether the toggle should show for the
		// new text.
		requestLayout();
		invalidate();

		contentView.requestLayout();
		contentView.invalidate();
	}

	public void setHint(CharSequence hint) {
		contentView.setHint(hint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		CharSequence text = contentView.getText();

		// The toggle is hidden when the height is fixed by the parent or there is no text.
		if (heightMode == MeasureSpec.EXACTLY || TextUtils.isEmpty(text)) {
			expandButton.setVisibility(View.GONE);
		} else {
			if (this.isExpanded()) {
				// To decided it is necessary to show the button
				// to collapse
				int lineCount = contentView.getLineCount();
				expandButton.setVisibility(lineCount > 1 ? View.VISIBLE : View.GONE);

			} else {
				// A collapsed view shows the button only when the original text is
				// longer than the shown text
				CharSequence showText = TextUtils.ellipsize(text, contentView.getPaint(), width - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END);
				expandButton.setVisibility((text.length() > showText.length()) ? View.VISIBLE : View.GONE);
			}
		}
		// Measuring a second time accounts for the toggle's changed visibility in this layout's
		// height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
