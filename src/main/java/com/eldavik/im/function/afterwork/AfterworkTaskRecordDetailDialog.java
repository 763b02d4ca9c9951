/*
 * Shows one mission record in a centered dim dialog and lets the viewer like or unlike it, or
 * delete it when they wrote it. The caller constructs the dialog, calls `loadRecord`, then `show`.
 * The record is fetched by id into `record`, and the like and delete calls reuse the same
 * `recordId`. All requests go into one `CompositeDisposable` that `dismiss` clears. A successful
 * delete posts `MissionRecordEvent.DELETED`, which the mission detail screen uses to reload.
 */
package com.eldavik.im.function.afterwork;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.AfterworkMissionRecordLikeResponse;
import com.eldavik.im.core.api.model.AfterworkMissionRecordModel;
import com.eldavik.im.core.api.model.AfterworkMissionRecordResponse;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.function.afterwork.mission.event.MissionRecordEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

/**
 * One record of an after-work mission: the photo and text a member handed in, with its likes.
 * The author may delete it, which tells the mission list to reload.
 */
public class AfterworkTaskRecordDetailDialog extends Dialog {

    /**
     * Owned by this dialog; it is cleared in `dismiss` so pending requests do not call back into a
     * closed dialog.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private TextView missionText;
    private TextView userText;
    private AsyncImageViewV2 image;
    private TextView descriptionText;
    private TextView likeText;
    private View deleteButton;

    /**
     * Set by `loadRecord` and reused by like and delete.
     */
    private String recordId;
    /**
     * Null until the fetch succeeds; `toggleLike` checks it before acting.
     */
    private AfterworkMissionRecordModel record;

    public AfterworkTaskRecordDetailDialog(@NonNull Context context) {
        // Views are built in the constructor, so `loadRecord` may be called before `show`.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        initViews();
    }

    private void initViews() {
        // Dims what is behind to half strength and sizes the window to full width with content
        // height, centered.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().getAttributes().dimAmount = .5f;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.dialog_mission_record_detail);
        missionText = (TextView) findViewById(R.id.txt_record_mission);
        userText = (TextView) findViewById(R.id.txt_record_user);
        image = (AsyncImageViewV2) findViewById(R.id.img_record);
        descriptionText = (TextView) findViewById(R.id.txt_record_description);
        likeText = (TextView) findViewById(R.id.txt_record_like);
        deleteButton = findViewById(R.id.btn_record_delete);
        findViewById(R.id.btn_record_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecord();
            }
        });
    }

    /**
     * The group and mission ids are what the caller knows of the record; the record itself is
     * fetched by its id.
     */
    public void loadRecord(String groupId, String missionId, String recordId) {
        // The id is stored before the request so later like and delete calls can use it.
        this.recordId = recordId;
        disposables.add(ApiServiceLocator.getService().getAfterworkMissionRecord(recordId)
                .subscribeWith(new DisposableObserver<AfterworkMissionRecordResponse>() {
                    @Override
                    public void onNext(AfterworkMissionRecordResponse response) {
                        if (response.isSuccess() && response.mission_record != null) {
                            record = response.mission_record;
                            showRecord();
                        } else {
                            // A failed response shows the server message and closes the dialog; a
                            // network error closes it without a message.
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismiss();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void showRecord() {
        missionText.setText(record.mission_name);
        userText.setText(record.user != null ? record.user.nick_name : "");
        // With no image URL the image view is removed from the layout instead of showing an empty
        // frame.
        if (TextUtils.isEmpty(record.image_url)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            image.loadImage(record.image_url);
        }
        descriptionText.setText(record.description);
        showLikes();
        // Delete is offered only when the record's user uuid equals the signed-in user's id; a
        // record with no user never shows it.
        boolean mine = record.user != null && TextUtils.equals(record.user.uuid, UserManager.getInstance().getUserId());
        deleteButton.setVisibility(mine ? View.VISIBLE : View.GONE);
    }

    private void showLikes() {
        // Picks the liked or not-liked label and fills in the current count.
        likeText.setText(getContext().getString(record.is_liked ? R.string.mission_record_liked : R.string.mission_record_like,
                record.likes_count));
    }

    private void toggleLike() {
        if (record == null) {
            return;
        }
        // Requests the opposite of the current state, but `record` is updated only after success,
        // using the count the server returns.
        final boolean like = !record.is_liked;
        disposables.add(ApiServiceLocator.getService().likeAfterworkMissionRecord(recordId, like)
                .subscribeWith(new DisposableObserver<AfterworkMissionRecordLikeResponse>() {
                    @Override
                    public void onNext(AfterworkMissionRecordLikeResponse response) {
                        if (response.isSuccess()) {
                            record.is_liked = like;
                            record.likes_count = response.likes_count;
                            showLikes();
                        } else {
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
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

    private void deleteRecord() {
        // On success the dialog closes first, then the deletion is announced so the mission screen
        // reloads its detail and records.
        disposables.add(ApiServiceLocator.getService().deleteAfterworkMissionRecord(recordId)
                .subscribeWith(new DisposableObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        if (response.isSuccess()) {
                            dismiss();
                            EventBusUtils.post(MissionRecordEvent.DELETED);
                        } else {
                            // A failed delete shows the server message and keeps the dialog open.
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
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

    @Override
    public void dismiss() {
        // `clear` disposes all pending requests and leaves the container usable, so a reopened
        // dialog can add new ones.
        disposables.clear();
        super.dismiss();
    }
}
