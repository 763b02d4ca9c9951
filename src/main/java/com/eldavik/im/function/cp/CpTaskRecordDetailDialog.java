/*
 * Dialog that shows one submitted task record. The constructor inflates and wires the views,
 * loadRecord fetches the record by id and fills the views through showRecord, and tapping the like
 * text sends a like and updates the count locally. All requests go into one CompositeDisposable
 * that dismiss clears, so callbacks stop once the dialog is gone. loadRecord must be called after
 * construction; until its response arrives, record is null and like does nothing.
 */
package com.eldavik.im.function.cp;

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
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.api.model.CPMissionRecordResponseModel;
import com.eldavik.im.core.api.model.CPTaskResponseModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

/**
 * The proof a CP pair handed in for a task, opened from the group's "task done" message: the
 * photo, the text, both names and the likes.
 */
public class CpTaskRecordDetailDialog extends Dialog {

    /**
     * dismiss uses clear rather than dispose, which in RxJava leaves the container usable if the
     * same dialog is shown and loaded again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private TextView missionText;
    private TextView userText;
    private AsyncImageViewV2 image;
    private TextView descriptionText;
    private TextView likeText;

    /**
     * Stays null until the fetch succeeds, and like checks for that before doing anything.
     */
    private CPMissionRecordResponseModel.MissionRecordModel record;

    public CpTaskRecordDetailDialog(@NonNull Context context) {
        // Uses a translucent full-screen theme; the window is then dimmed to half, centered, and
        // sized to full width with its height wrapping the content.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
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
        findViewById(R.id.btn_record_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like();
            }
        });
    }

    public void loadRecord(String groupId, final CPTaskResponseModel.CPTaskModel task, int recordId) {
        if (task != null) {
            // The task title is shown at once; showRecord replaces it with the record's own
            // mission title when that is non-empty.
            missionText.setText(task.title);
        }
        disposables.add(ApiServiceLocator.getService().getMissionRecord(String.valueOf(recordId))
                .subscribeWith(new DisposableObserver<CPMissionRecordResponseModel>() {
                    @Override
                    public void onNext(CPMissionRecordResponseModel response) {
                        if (response.isSuccess() && response.mission_record != null) {
                            record = response.mission_record;
                            showRecord();
                        } else {
                            // A failed or empty response shows the server message and closes the
                            // dialog, since there is nothing to display.
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors close the dialog without a message.
                        dismiss();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void showRecord() {
        if (!TextUtils.isEmpty(record.mission_title)) {
            missionText.setText(record.mission_title);
        }
        userText.setText(getContext().getString(R.string.cp_record_names, record.p_name, record.c_name));
        if (TextUtils.isEmpty(record.image_url)) {
            // Without an image url the image view is removed from the layout rather than left
            // blank.
            image.setVisibility(View.GONE);
        } else {
            image.loadImage(record.image_url);
        }
        descriptionText.setText(record.description);
        showLikes();
    }

    private void showLikes() {
        // The same like_count is formatted into either string, so after a like the wording
        // switches and the count shown is one higher.
        likeText.setText(getContext().getString(record.is_liked ? R.string.mission_record_liked : R.string.mission_record_like,
                record.like_count));
    }

    /**
     * A record is liked once, as in the record list; tapping a liked record does nothing.
     */
    private void like() {
        if (record == null || record.is_liked) {
            return;
        }
        disposables.add(ApiServiceLocator.getService().likeMissionRecord(String.valueOf(record.id))
                .subscribeWith(new DisposableObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        if (response.isSuccess()) {
                            // The count and flag change only after the server confirms, and the
                            // record is not refetched, so this local increment is what the user
                            // sees.
                            record.like_count++;
                            record.is_liked = true;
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

    @Override
    public void dismiss() {
        // Cancels in-flight requests so their callbacks cannot touch a dismissed dialog.
        disposables.clear();
        super.dismiss();
    }
}
