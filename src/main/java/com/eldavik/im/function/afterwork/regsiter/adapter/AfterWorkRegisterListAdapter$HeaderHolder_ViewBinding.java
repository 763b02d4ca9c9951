/*
 * Connects the header row holder to its inflated layout. Each view field is looked up by id and
 * cast. The publisher block also gets a click listener that forwards to the holder's
 * onPublisherInfoClicked. The binder keeps both the target and the clicked view, so unbind can
 * null every field, detach the listener and refuse to run twice.
 */
package com.eldavik.im.function.afterwork.regsiter.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;

public class AfterWorkRegisterListAdapter$HeaderHolder_ViewBinding<T extends AfterWorkRegisterListAdapter.HeaderHolder> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the click listener attached to it.
     */
    private View publisherLayoutView;

    @UiThread
    public AfterWorkRegisterListAdapter$HeaderHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.afterWorkBackground = Utils.findRequiredViewAsType(source, R.id.after_work_image, "field 'afterWorkBackground'", AsyncImageViewV2.class);
        target.afterWorkTitle = Utils.findRequiredViewAsType(source, R.id.after_work_title, "field 'afterWorkTitle'", TextView.class);
        target.publisherAvatar = Utils.findRequiredViewAsType(source, R.id.publisher_avatar, "field 'publisherAvatar'", AsyncImageViewV2.class);
        target.publisherUserName = Utils.findRequiredViewAsType(source, R.id.publisher_user_name, "field 'publisherUserName'", TextView.class);

        // Looked up once as a plain View because it serves both the field and the click handler;
        // the description names both uses, so a missing id reports each of them.
        View view = Utils.findRequiredView(source, R.id.after_work_publisher_layout, "field 'publisherLayout' and method 'onPublisherInfoClicked'");
        target.publisherLayout = Utils.castView(view, R.id.after_work_publisher_layout, "field 'publisherLayout'", LinearLayout.class);
        publisherLayoutView = view;
        // The debouncing listener ignores a tap that arrives before the previous one has been
        // handled, so a quick double tap reaches onPublisherInfoClicked once.
        publisherLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPublisherInfoClicked();
            }
        });

        target.timeLayout = Utils.findRequiredViewAsType(source, R.id.after_work_time_layout, "field 'timeLayout'", LinearLayout.class);
        target.locationLayout = Utils.findRequiredViewAsType(source, R.id.after_work_location_layout, "field 'locationLayout'", LinearLayout.class);
        target.timeText = Utils.findRequiredViewAsType(source, R.id.after_work_time, "field 'timeText'", TextView.class);
        target.locationText = Utils.findRequiredViewAsType(source, R.id.after_work_location, "field 'locationText'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so a repeated call lands here and throws
        // instead of touching cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.afterWorkBackground = null;
        target.afterWorkTitle = null;
        target.publisherAvatar = null;
        target.publisherUserName = null;
        target.publisherLayout = null;
        target.timeLayout = null;
        target.locationLayout = null;
        target.timeText = null;
        target.locationText = null;

        // Detaching the listener also releases the anonymous listener's reference to the target
        // holder.
        publisherLayoutView.setOnClickListener(null);
        publisherLayoutView = null;

        this.target = null;
    }
}
