/*
 * Binds the search activity's views and click handlers: the constructor looks up the search box,
 * search area and member list by id, then routes clicks on the clear icon to onViewClicked and on
 * the back button to clickBack.
 */
package com.eldavik.im.function.afterwork;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class AfterWorkMembersSearchActivity_ViewBinding<T extends AfterWorkMembersSearchActivity> implements Unbinder {
    protected T target;

    private View searchClearView;
    private View backView;

    @UiThread
    public AfterWorkMembersSearchActivity_ViewBinding(final T target, android.view.View source) {
        this.target = target;

        // Each required lookup throws if the view is missing or has the wrong type, naming the
        // field in the message.
        target.mEdtSearch = Utils.findRequiredViewAsType(source, R.id.input_search, "field 'mEdtSearch'", EditText.class);
        target.mSearchArea = Utils.findRequiredViewAsType(source, R.id.rl_search_view, "field 'mSearchArea'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'recyclerView'", RecyclerView.class);
        searchClearView = Utils.findRequiredView(source, R.id.img_search_clear, "method 'onViewClicked'");
        // DebouncingOnClickListener ignores further clicks until the current one has been handled
        // on the main thread.
        searchClearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View view) {
                target.onViewClicked();
            }
        });
        backView = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View view) {
                target.clickBack();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEdtSearch = null;
        target.mSearchArea = null;
        target.recyclerView = null;

        // Listeners are cleared so the views no longer hold the activity through the anonymous
        // click handlers.
        searchClearView.setOnClickListener(null);
        searchClearView = null;
        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
