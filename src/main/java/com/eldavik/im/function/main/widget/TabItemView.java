/*
 * One tab of the bar: an inflated layout holding an icon, a label, a red point, a notification
 * badge and a background image. The red-point state and the two icon resources work together. When
 * a second icon is set, showing the red point swaps to that icon instead of making the dot
 * visible. setIconRes applies whichever icon the current red-point state calls for.
 */
package com.eldavik.im.function.main.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.R;

public class TabItemView extends LinearLayout {

    @DrawableRes
    private int normalImageRes;

    @DrawableRes
    private int selectedImageRes;

    private boolean showRedPoint;

    private TextView tipText;
    private ImageView contentImage;
    private ImageView backgroundImage;
    private View redPoint;
    private View notificationBackground;
    private TextView notificationText;

    private int tabIndex = 0;

    public TabItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        selectedImageRes = 0;
        normalImageRes = 0;
        showRedPoint = false;
        // Inflated without a parent, so the layout's own root params are replaced by the
        // MATCH_PARENT width given when it is added below.
        View content = LayoutInflater.from(context).inflate(R.layout.layout_tabbar_item, null);

        contentImage = (ImageView) content.findViewById(R.id.content_image);
        tipText = (TextView) content.findViewById(R.id.tip_txt);
        redPoint = content.findViewById(R.id.red_point);
        notificationBackground = content.findViewById(R.id.notification_background);
        notificationText = (TextView) content.findViewById(R.id.notification_text);
        backgroundImage = (ImageView) content.findViewById(R.id.background);

        tabIndex = 0;
        addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setShowRedPoint(boolean shouldShow) {
        showRedPoint = shouldShow;

        // A second icon of 0 means none was given, so the dot itself is shown or hidden; otherwise
        // the dot stays invisible and the icon changes instead.
        if (selectedImageRes == 0) {
            redPoint.setVisibility(shouldShow ? VISIBLE : INVISIBLE);
            redPoint.requestLayout();
        }
        else {
            redPoint.setVisibility(INVISIBLE);
            if (shouldShow) {
                contentImage.setImageResource(selectedImageRes);
            }
            else {
                contentImage.setImageResource(normalImageRes);
            }
        }
    }

    public void setIconRes(@DrawableRes int resId, @DrawableRes int selectedId) {
        normalImageRes = resId;
        selectedImageRes = selectedId;
        // Keeps the icon in line with a red-point state that was set before the icons.
        if (showRedPoint) {
            contentImage.setImageResource(selectedImageRes);
        }
        else {
            contentImage.setImageResource(resId);
        }
    }

    public void setImageTip(String tip) {
        tipText.setText(tip);
    }

    public void setTextColor(ColorStateList colorStateList) {
        // A color state list lets the label follow the item's selected state, which this layout
        // passes down to its children when TabBar selects it.
        tipText.setTextColor(colorStateList);
    }

    /**
     * Takes a resource id and sets the background image view, unlike View.setBackground, which
     * takes a Drawable.
     */
    public void setBackground(@DrawableRes int resId) {
        backgroundImage.setImageResource(resId);
    }
}
