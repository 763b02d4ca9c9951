/*
 * Lists the notices of one after-work event and, when the caller marks the viewer as owner, offers
 * a dialog to publish a new one. `onCreate` checks the event id, shows or hides the publish
 * button, and loads the list once. `showNotices` rebuilds all rows from each response. A
 * successful publish reloads the whole list rather than inserting the new notice locally.
 */
package com.eldavik.im.function.afterwork;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.util.DateUtils;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.AfterworkNoticeListResponse;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.component.BaseActivity;

import io.reactivex.observers.DisposableObserver;

/**
 * 活动公告: the notice board of an after-work event. The owner (booleanExtra true) can post a
 * notice; everyone else reads.
 */
public class AfterworkNoticeListActivity extends BaseActivity {

    /**
     * Intent extra keys; callers must use these constants, since `onCreate` reads exactly these
     * names.
     */
    public static final String afterWorkIdExtra = "after_work_id";
    public static final String booleanExtra = "is_owner";

    private String afterWorkId;
    private LinearLayout noticesLayout;
    private TextView emptyText;

    @Override
    protected boolean needsToolBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterWorkId = getIntent().getStringExtra(afterWorkIdExtra);
        // Without an event id there is nothing to load, so the screen closes before inflating its
        // layout.
        if (TextUtils.isEmpty(afterWorkId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_afterwork_notice_list);
        setTitle(R.string.afterwork_notice_title);
        noticesLayout = (LinearLayout) findViewById(R.id.layout_notices);
        emptyText = (TextView) findViewById(R.id.txt_notices_empty);
        View publish = findViewById(R.id.btn_publish_notice);
        // The owner flag defaults to false, so a caller that omits it gets a read-only board.
        if (getIntent().getBooleanExtra(booleanExtra, false)) {
            publish.setVisibility(View.VISIBLE);
            publish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPublishDialog();
                }
            });
        } else {
            publish.setVisibility(View.GONE);
        }
        loadNotices();
    }

    private void loadNotices() {
        ApiServiceLocator.getService().getAfterworkNotices(afterWorkId)
                .subscribe(addDisposable(new DisposableObserver<AfterworkNoticeListResponse>() {
                    @Override
                    public void onNext(AfterworkNoticeListResponse response) {
                        if (response.isSuccess()) {
                            showNotices(response);
                        } else {
                            // A failed response keeps whatever rows are already shown.
                            showResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void showNotices(AfterworkNoticeListResponse response) {
        // Old rows are removed first; a null or empty list shows the empty-state text and stops
        // there.
        noticesLayout.removeAllViews();
        boolean empty = response.bulletins == null || response.bulletins.isEmpty();
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (AfterworkNoticeListResponse.Notice notice : response.bulletins) {
            // For the time line, `created_at` is treated as seconds and multiplied by 1000L; the
            // long literal keeps the product from overflowing `int`.
            View row = inflater.inflate(R.layout.item_afterwork_notice, noticesLayout, false);
            ((TextView) row.findViewById(R.id.txt_notice_title)).setText(notice.title);
            ((TextView) row.findViewById(R.id.txt_notice_time)).setText(DateUtils.formatDateTime(notice.created_at * 1000L));
            ((TextView) row.findViewById(R.id.txt_notice_content)).setText(notice.content);
            noticesLayout.addView(row);
        }
    }

    private void showPublishDialog() {
        // The form is inflated without a parent because the dialog supplies one; its fields are
        // read only when the positive button is pressed.
        final View form = LayoutInflater.from(this).inflate(R.layout.dialog_afterwork_notice_publish, null);
        new AlertDialog.Builder(this)
                .setTitle(R.string.afterwork_notice_publish)
                .setView(form)
                .setNegativeButton(R.string.label_cancel, null)
                .setPositiveButton(R.string.afterwork_notice_publish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Title and content are trimmed before validation, so text made only of
                        // spaces counts as empty.
                        String title = ((EditText) form.findViewById(R.id.edit_notice_title)).getText().toString().trim();
                        String content = ((EditText) form.findViewById(R.id.edit_notice_content)).getText().toString().trim();
                        publish(title, content);
                    }
                })
                .show();
    }

    private void publish(String title, String content) {
        // Both fields are required; if either is empty a toast is shown and no request is made.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.afterwork_notice_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The last argument is passed as null.
        ApiServiceLocator.getService().postAfterworkNotice(afterWorkId, title, content, null)
                .subscribe(addDisposable(new DisposableObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        if (response.isSuccess()) {
                            // On success the full list is fetched again so the new notice appears
                            // with its server-assigned time.
                            loadNotices();
                        } else {
                            showResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }
}
