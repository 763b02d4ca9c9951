/*
 * Shows one mission of an after-work event and the records members handed in, and lets eligible
 * members submit an answer with an optional photo. `onCreate` validates the mission id, wires the
 * views and the picture picker, registers on the event bus, then fires the detail and record
 * requests independently. The detail request fills `detail` and `role` and decides whether the
 * submit form shows. The records request rebuilds the list rows. A successful submit, or a record
 * deleted from the record dialog, triggers both loads again so status, count and list stay in
 * step.
 */
package com.eldavik.im.function.afterwork;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.AfterWorkMissionListResponse;
import com.eldavik.im.core.api.model.AfterworkMissionPostResponse;
import com.eldavik.im.core.api.model.AfterworkMissionRecordListResponse;
import com.eldavik.im.core.api.model.AfterworkMissionRecordModel;
import com.eldavik.im.core.api.model.MissionCheckDetailParams;
import com.eldavik.im.core.api.model.MissionCheckDetailResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.helper.PictureSelector;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.function.afterwork.mission.event.MissionRecordEvent;
import com.eldavik.im.function.afterwork.widget.MutativeToolBar;
import com.eldavik.im.function.afterwork.widget.TouchListenerScrollView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

import io.reactivex.observers.DisposableObserver;

/**
 * 任务详情: a mission of an after-work event with what the members handed in. A member who has
 * not done it yet answers here, with an optional photo; the mission list hears of it through a
 * Result event carrying the mission id. Extras: mission_id, and role / deadline when the caller
 * knows them (otherwise the detail tells the role).
 */
public class AfterworkMissionDetailActivity extends BaseActivity {

    /**
     * Kept as a string of digits; `loadDetail` parses it to int, while the record and post calls
     * take it as a string.
     */
    private String missionId;
    /**
     * Null or empty until either the intent extra or the loaded detail supplies it; `showDetail`
     * reads it to decide submit visibility.
     */
    private String role;
    /**
     * Null until the first detail response arrives, so record-row clicks fall back to an empty
     * group id before then.
     */
    private MissionCheckDetailParams detail;

    private MutativeToolBar toolBar;
    private AsyncImageViewV2 illustrationView;
    private TextView titleText;
    private TextView statusText;
    private TextView countText;
    private TextView descriptionText;
    private TextView questionText;
    private View submitLayout;
    private EditText answerEdit;
    private AsyncImageViewV2 photoView;
    private TextView recordsTitle;
    private LinearLayout recordsLayout;

    private PictureSelector pictureSelector;
    /**
     * The picked image file; null means the record is text only, and it is reset to null after a
     * successful submit.
     */
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        missionId = getIntent().getStringExtra("mission_id");
        role = getIntent().getStringExtra("role");
        // Rejects an empty or non-digit id before any view is set up, because `loadDetail` feeds
        // it to `Integer.parseInt`; for example "12a" finishes the activity at once.
        if (TextUtils.isEmpty(missionId) || !TextUtils.isDigitsOnly(missionId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_afterwork_mission_detail);
        toolBar = (MutativeToolBar) findViewById(R.id.tool_bar_mission);
        illustrationView = (AsyncImageViewV2) findViewById(R.id.img_mission_illustration);
        titleText = (TextView) findViewById(R.id.txt_mission_title);
        statusText = (TextView) findViewById(R.id.txt_mission_status);
        countText = (TextView) findViewById(R.id.txt_mission_complete_count);
        descriptionText = (TextView) findViewById(R.id.txt_mission_description);
        questionText = (TextView) findViewById(R.id.txt_mission_question);
        submitLayout = findViewById(R.id.layout_submit_record);
        answerEdit = (EditText) findViewById(R.id.edit_record_answer);
        photoView = (AsyncImageViewV2) findViewById(R.id.img_record_photo);
        recordsTitle = (TextView) findViewById(R.id.txt_records_title);
        recordsLayout = (LinearLayout) findViewById(R.id.layout_records);

        toolBar.setTitle(R.string.mission_detail_title);
        toolBar.setRightNavigationVisible(View.GONE);
        toolBar.setLeftNavigationClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The bar's fore layer fades in as the picture scrolls away.
        ((TouchListenerScrollView) findViewById(R.id.scroll_mission_detail)).setOnScrollListener(new TouchListenerScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Passes the vertical offset `t`; the toolbar derives its own alpha from it.
                toolBar.setAlphaByScroll(t);
            }
        });

        pictureSelector = new PictureSelector(this);
        pictureSelector.setListener(new PictureSelector.ImageCallback() {
            @Override
            public void onImageReady(File image) {
                // The file is remembered for `submitRecord` and previewed from its path in place
                // of the photo slot.
                photo = image;
                photoView.loadFile(image.getPath());
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureSelector.showPickDialog();
            }
        });
        findViewById(R.id.btn_submit_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRecord();
            }
        });

        // Registered before the loads so a deletion posted while they run is still received;
        // `onDestroy` unregisters.
        EventBusUtils.register(this);
        loadDetail();
        loadRecords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    private void loadDetail() {
        // A failed or empty response finishes the screen, but a network error only reports and
        // leaves the screen open with blank fields.
        ApiServiceLocator.getService().getMissionCheckDetail(Integer.parseInt(missionId))
                .subscribe(addDisposable(new DisposableObserver<MissionCheckDetailResponse>() {
                    @Override
                    public void onNext(MissionCheckDetailResponse response) {
                        if (response.isSuccess() && response.mission_detail != null) {
                            detail = response.mission_detail;
                            showDetail();
                        } else {
                            showResponseError(response);
                            finish();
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

    private void showDetail() {
        // A role passed in by the caller takes precedence; the detail's role is used only when
        // none was given, so repeated reloads keep the first value.
        if (TextUtils.isEmpty(role)) {
            role = detail.role;
        }
        illustrationView.loadImage(detail.illustration_url);
        titleText.setText(detail.title);
        descriptionText.setText(detail.description);
        questionText.setText(detail.requestion);
        // The question line is hidden when the mission has none, so no empty gap remains.
        questionText.setVisibility(TextUtils.isEmpty(detail.requestion) ? View.GONE : View.VISIBLE);
        countText.setText(getString(R.string.mission_list_complete_count, parseCount(detail.complete_count)));
        // Any status other than complete or expired, including an unknown value, shows the
        // not-complete text.
        if (AfterWorkMissionListResponse.STATUS_COMPLETE.equals(detail.status)) {
            statusText.setText(R.string.mission_status_complete);
        } else if (AfterWorkMissionListResponse.STATUS_EXPIRED.equals(detail.status)) {
            statusText.setText(R.string.mission_status_expired);
        } else {
            statusText.setText(R.string.mission_status_not_complete);
        }
        // Only the event's own people hand in records, once, while the mission is open.
        boolean inEvent = "member".equals(role) || "owner".equals(role);
        // The form is shown only when role is "member" or "owner" and the status equals
        // not-complete; after a successful submit the reloaded status hides it.
        submitLayout.setVisibility(inEvent && AfterWorkMissionListResponse.STATUS_NOT_COMPLETE.equals(detail.status)
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns the server's count string into an int, treating null or non-numeric text as 0; for
     * example "7" gives 7 and "7x" gives 0.
     */
    private static int parseCount(String count) {
        try {
            return count == null ? 0 : Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void loadRecords() {
        // Requests the first page (0) only; a failed response or a network error leaves the list
        // as it was, with no message.
        ApiServiceLocator.getService().getAfterworkMissionRecords(missionId, 0)
                .subscribe(addDisposable(new DisposableObserver<AfterworkMissionRecordListResponse>() {
                    @Override
                    public void onNext(AfterworkMissionRecordListResponse response) {
                        if (response.isSuccess()) {
                            showRecords(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void showRecords(AfterworkMissionRecordListResponse response) {
        // The title uses the server's `total_count`, which can be larger than the number of rows
        // on this page.
        recordsTitle.setText(getString(R.string.mission_records_title, response.total_count));
        // Rows are cleared before rebuilding so a reload does not duplicate them; a null list
        // leaves the title set and the list empty.
        recordsLayout.removeAllViews();
        if (response.mission_records == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final AfterworkMissionRecordModel record : response.mission_records) {
            TextView row = (TextView) inflater.inflate(R.layout.item_mission_record_row, recordsLayout, false);
            // A record without a user shows an empty name, and a null description is shown as
            // empty text.
            String name = record.user != null ? record.user.nick_name : "";
            row.setText(getString(R.string.mission_record_row, name, record.description == null ? "" : record.description,
                    record.likes_count));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AfterworkTaskRecordDetailDialog dialog = new AfterworkTaskRecordDetailDialog(AfterworkMissionDetailActivity.this);
                    // Each row opens the record dialog, which fetches the record itself by id.
                    dialog.loadRecord(detail != null ? detail.group_id : "", missionId, record.id);
                    dialog.show();
                }
            });
            recordsLayout.addView(row);
        }
    }

    private void submitRecord() {
        String answer = answerEdit.getText().toString().trim();
        // Requires a non-blank answer or a photo; an answer of only spaces is trimmed to empty and
        // counts as missing.
        if (TextUtils.isEmpty(answer) && photo == null) {
            Toast.makeText(this, R.string.mission_record_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading indicator is turned off in both `onNext` and `onError`, so every outcome
        // clears it.
        showLoading(true);
        // Sends the photo's path or null, the trimmed answer, and false for the last flag.
        ApiServiceLocator.getService().postAfterworkMission(missionId, photo != null ? photo.getPath() : null, answer, false)
                .subscribe(addDisposable(new DisposableObserver<AfterworkMissionPostResponse>() {
                    @Override
                    public void onNext(AfterworkMissionPostResponse response) {
                        showLoading(false);
                        if (response.isSuccess()) {
                            // The form is cleared first so a second tap cannot resend the same
                            // answer and photo.
                            answerEdit.setText("");
                            photo = null;
                            EventBusUtils.post(Result.create(Result.ResultStatus.SUCCESS, missionId, 1));
                            // Reloading both the detail and the records picks up the new status,
                            // the completion count and the new record.
                            loadDetail();
                            loadRecords();
                        } else {
                            showResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                        showNetworkError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordEvent(MissionRecordEvent event) {
        // Only deletions trigger a reload; other record events are ignored here.
        if (event == MissionRecordEvent.DELETED) {
            loadDetail();
            loadRecords();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picture selector receives the camera or gallery result it started and
        // can call `onImageReady`.
        pictureSelector.onActivityResult(requestCode, resultCode, data);
    }
}
