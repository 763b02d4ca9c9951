/*
 * Binding used by ButterKnife.bind(this, view). The constructor looks up each id inside the
 * inflated root and writes the views into InfoItemView's non-private fields, throwing if one is
 * missing or has the wrong type. unbind() clears those fields and the target reference; a second
 * call returns at once.
 */
package com.eldavik.im.function.info.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class InfoItemView_ViewBinding<T extends InfoItemView> implements Unbinder {
    protected T target;

    @UiThread
    public InfoItemView_ViewBinding(T target, View source) {
        this.target = target;

        target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
        target.contentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'contentText'", TextView.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", FrameLayout.class);
        target.rightArrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'rightArrow'", ImageView.class);
        // titleContainer is looked up without a type check because the field is a plain View.
        target.titleContainer = Utils.findRequiredView(source, R.id.container_title, "field 'titleContainer'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            return;
        }
        target.titleText = null;
        target.contentText = null;
        target.contentLayout = null;
        target.rightArrow = null;
        target.titleContainer = null;
        this.target = null;
    }
}
