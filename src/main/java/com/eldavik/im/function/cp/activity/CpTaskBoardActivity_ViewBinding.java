/*
 * Finds the task board screen's tab strip, two tab views, red-dot image, pager and close button in
 * the source view and stores them on the target. It routes clicks on both tabs and the close
 * button to the target's handlers. The constructor does all binding at once, and unbind reverses
 * it by nulling the target's fields and detaching the three listeners it kept references to.
 */
package com.eldavik.im.function.cp.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.function.search.view.widget.TabCursorLayout;

public class CpTaskBoardActivity_ViewBinding<T extends CpTaskBoardActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats a null here as a second call.
     */
    protected T target;
    /**
     * These view references are kept so unbind can still detach listeners after it has nulled the
     * target's own fields.
     */
    private View viewTabTaskBoard;
    private View viewTabNotification;
    private View viewClose;

    @UiThread
    public CpTaskBoardActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredView fails when the id is absent from the source, so the layout must contain
        // every view bound here.
        target.cursorLayout = Utils.findRequiredViewAsType(source, R.id.cp_tab_layout, "field 'cursorLayout'", TabCursorLayout.class);
        View view;
        target.tabCPTaskBoard = Utils.findRequiredView(source, R.id.tab_cp_task_board, "field 'tabCPTaskBoard' and method 'onTabTaskBoardClick'");

        view = target.tabCPTaskBoard;
        this.viewTabTaskBoard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onTabTaskBoardClick(v);
            }
        });
        target.tabCPNotification = Utils.findRequiredView(source, R.id.tab_cp_notifications, "field 'tabCPNotification' and method 'onTabNotificationClick'");

        view = target.tabCPNotification;
        this.viewTabNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onTabNotificationClick(v);
            }
        });
        target.imgNotificationRedDot = Utils.findRequiredViewAsType(source, R.id.img_notification_red_dot, "field 'imgNotificationRedDot'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.task_board_pager, "field 'viewPager'", ViewPager.class);

        // The close button is bound only for its click and has no target field, so this binding's
        // reference is the only handle unbind has to it.
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onCloseClick'");
        this.viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onCloseClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws here instead of touching view references that were already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.cursorLayout = null;
        target.tabCPTaskBoard = null;
        target.tabCPNotification = null;
        target.imgNotificationRedDot = null;
        target.viewPager = null;

        // The target's fields are null by this point, so listeners are removed through the
        // references this binding kept.
        viewTabTaskBoard.setOnClickListener(null);
        viewTabTaskBoard = null;
        viewTabNotification.setOnClickListener(null);
        viewTabNotification = null;
        viewClose.setOnClickListener(null);
        viewClose = null;

        this.target = null;
    }
}
