/*
 * A labelled row widget. It reads title, text, hint, colors, arrow drawable and visibility flags
 * from XML attributes, inflates an item layout (layout_info_item unless itemLayout is set) as its
 * direct child, and binds that layout's views through ButterKnife. After that, addView(View) and
 * addView(View, LayoutParams) forward into the content frame. A hierarchy listener on the frame
 * switches between the plain content text and the frame whenever frame children change. Each
 * setter stores a value and calls update(), which reapplies every field.
 */
package com.eldavik.im.function.info.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;

public class InfoItemView extends LinearLayout {

    @BindView(R.id.title)
    TextView titleText;
    @BindView(R.id.content_text)
    public TextView contentText;
    @BindView(R.id.right_arrow)
    ImageView rightArrow;
    @BindView(R.id.container_title)
    View titleContainer;

    @BindView(R.id.content_layout)
    FrameLayout contentLayout;
    int gravity;
    /**
     * 是否允许显示hint
     */
    private boolean hintEnabled = true;
    private int titleColor;
    private int textColor;
    private int hintColor;
    private String title;
    private String text;
    private String hint;
    private Drawable rightArrowDrawable;
    private boolean rightArrowVisible;
    private boolean showContentText;
    @LayoutRes
    private int layoutResId;

    public InfoItemView(Context context) {
        this(context, null);
    }

    public InfoItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public InfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.InfoItemView);
        // Missing strings become "".
        title = array.getString(R.styleable.InfoItemView_viewTitle);
        title = title == null ? "" : title;
        text = array.getString(R.styleable.InfoItemView_android_text);
        text = text == null ? "" : text;
        hint = array.getString(R.styleable.InfoItemView_hintText);
        hint = hint == null ? "" : hint;
        // Colors fall back to app color resources when the attributes are absent; the arrow
        // defaults to visible and uses the right_arrow drawable when android:drawableRight is not
        // set.
        titleColor = array.getColor(R.styleable.InfoItemView_viewTitleColor, getResources().getColor(R.color.info_text_age_color));
        textColor = array.getColor(R.styleable.InfoItemView_android_textColor, getResources().getColor(R.color.main_wording));
        hintColor = array.getColor(R.styleable.InfoItemView_android_textColorHint, getResources().getColor(R.color.assistant_color_2));
        rightArrowVisible = array.getBoolean(R.styleable.InfoItemView_rightArrowVisible, true);
        rightArrowDrawable = array.getDrawable(R.styleable.InfoItemView_android_drawableRight);
        if (rightArrowDrawable == null) {
            rightArrowDrawable = getResources().getDrawable(R.drawable.right_arrow);
        }
        showContentText = array.getBoolean(R.styleable.InfoItemView_showContent, true);
        // The chosen layout must contain the views bound in InfoItemView_ViewBinding, since those
        // required lookups throw when one is missing.
        layoutResId = array.getResourceId(R.styleable.InfoItemView_itemLayout, R.layout.layout_info_item);
        array.recycle();

        // init must run after every attribute is read, because it inflates layoutResId and calls
        // update(), which reads the fields above.
        init(context);
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        this.gravity = gravity;
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(layoutResId, this, false);
        ButterKnife.bind(this, view);
        // addView is overridden to forward into contentLayout, so add the root via super
        super.addView(view);

        contentLayout.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                changeState();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                changeState();
            }
        });
        update();
    }

    /**
     * contentText is hidden when showContentText is false or the frame has at least one child. The
     * frame is shown only when it has children, so an empty frame with showContentText true shows
     * the text and hides the frame.
     */
    private void changeState() {
        if (contentText != null) {
            contentText.setVisibility(!showContentText || (contentLayout != null && contentLayout.getChildCount() > 0) ? GONE : VISIBLE);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(contentLayout.getChildCount() > 0 ? VISIBLE : GONE);
        }
    }

    @Override
    public void addView(View child) {
        // Before init has bound contentLayout the child is dropped; afterwards it goes into the
        // content frame, not into this LinearLayout.
        if (contentLayout != null) {
            contentLayout.addView(child);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (contentLayout != null) {
            contentLayout.addView(child, params);
        }
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * titleContainer is the only bound view checked for null here. An empty title hides the title
     * row. The final changeState() lets frame children override the contentText visibility set
     * below.
     */
    protected void update() {
        titleText.setText(title);
        titleText.setTextColor(titleColor);
        if (titleContainer != null) {
            titleContainer.setVisibility(!TextUtils.isEmpty(title) ? VISIBLE : GONE);
        }

        contentText.setVisibility(showContentText ? VISIBLE : GONE);
        contentText.setText(text);
        // With hints disabled an empty hint is shown, while the stored hint is kept for when they
        // are enabled again.
        contentText.setHint(hintEnabled ? hint : "");
        contentText.setTextColor(textColor);
        contentText.setHintTextColor(hintColor);
        rightArrow.setVisibility(rightArrowVisible ? VISIBLE : GONE);
        rightArrow.setImageDrawable(rightArrowDrawable);
        changeState();
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        update();
    }

    /**
     * A null text is stored as given; getText reports it as an empty string.
     */
    public void setText(String text) {
        this.text = text;
        update();
    }

    public String getText() {
        return text != null ? text : "";
    }

    public void setShowContentText(boolean showContentText) {
        this.showContentText = showContentText;
        update();
    }

    /**
     * 设置是否显示Hint
     *
     * @param hintEnabled 是否显示Hint
     */
    public void setHintEnabled(boolean hintEnabled) {
        this.hintEnabled = hintEnabled;
        update();
    }

    public void setRightArrowVisible(boolean rightArrowVisible) {
        this.rightArrowVisible = rightArrowVisible;
        update();
    }

    /**
     * Searches this view's whole tree for the id and does nothing when no view has it.
     */
    public void setCheckboxEnabled(boolean enabled) {
        View view = findViewById(R.id.view_selectable_id);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }
}
