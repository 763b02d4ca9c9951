/*
 * Builds a pull-to-refresh header by inflating its layout and centering it, full width and wrapped
 * height, inside this RelativeLayout.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldavik.im.R;

public class PullToRefreshHeader extends RelativeLayout {
    private Context context;

    public PullToRefreshHeader(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating without a parent drops the layout root's own size attributes, so the params
        // built below decide its size.
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_pull_to_refresh_header, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(view, layoutParams);
    }
}
