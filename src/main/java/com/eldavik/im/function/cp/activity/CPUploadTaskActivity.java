/*
 * Lets the user submit or edit a task entry made of an image, a description of up to 200
 * characters, and a choice to share it publicly in the group. Intent extras supply the task, the
 * edit flag, the group id and an optional starting picture path; in edit mode loadRecord fills the
 * fields from the stored record and keeps their original values. Every input path recomputes
 * hasUnsavedChanges, which enables the complete button and decides whether back asks for
 * confirmation. Submitting compresses the picked image on a background executor and sends the
 * task. On success it may post a group chat message, broadcasts a CpUploadEvent and finishes;
 * failures broadcast a FAILED event.
 */
package com.eldavik.im.function.cp.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.executor.AppExecutors;
import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.CPMissionRecordResponseModel;
import com.eldavik.im.core.api.model.CPTaskResponseModel;
import com.eldavik.im.core.api.model.SubmitTaskResponse;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.util.MessageFactory;
import com.eldavik.im.core.component.RestrictedActivity;
import com.eldavik.im.core.helper.PictureSelector;
import com.eldavik.im.function.cp.CpUploadEvent;
import com.eldavik.im.publics.dialog.CommonDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.rong.imkit.model.message.CPTaskCompleteContent;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 投稿界面
 */

public class CPUploadTaskActivity extends RestrictedActivity {

    @BindView(R.id.root_view)
    View root;

    @BindView(R.id.upload_image)
    AsyncImageViewV2 uploadImage;

    @BindView(R.id.sync_to_cp_group)
    TextView syncToGroupText;

    @BindView(R.id.sync_to_cp_group_quest)
    View questView;

    @BindView(R.id.desc_edit_text)
    EditText descEdtText;

    @BindView(R.id.edit_count_text)
    TextView editCountText;

    @BindView(R.id.complete_button)
    TextView completeButton;

    @BindView(R.id.cp_upload_quest_tip)
    View tipLayout;

    private CPTaskResponseModel.CPTaskModel task;

    private PictureSelector imagePicker;

    /**
     * Chooses the button label and the chat message title, and whether the stored record is
     * loaded.
     */
    boolean isEdit;
    private String groupId;
    /**
     * Guards against a second submit while one is pending; reset in both the response handler and
     * onError.
     */
    private boolean submitting = false;
    /**
     * Path of a newly chosen image not yet saved; any non-empty value counts as an unsaved change.
     */
    private String picturePath;
    /**
     * Description as last loaded or saved, used by hasUnsavedChanges to detect edits.
     */
    private String originalDescription;
    /**
     * Sharing choice as last loaded or saved; it stays false for a new entry.
     */
    private boolean originalSyncToGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The picker is created and given its callback before the layout is set, so image results
        // can be delivered once the views are bound.
        imagePicker = new PictureSelector(this);
        imagePicker.setListener(imagePickerCallback);

        setContentView(R.layout.activity_cp_upload_task);
        ButterKnife.bind(this);
        onInitViews();
        onLoadData();
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        task = (CPTaskResponseModel.CPTaskModel) getIntent().getSerializableExtra("mission_info");
        isEdit = getIntent().getBooleanExtra("is_edit", false);
        groupId = getIntent().getStringExtra("group_id");
        picturePath = getIntent().getStringExtra("picture_path");

        // A missing task closes the screen; the existing record is fetched only in edit mode with
        // a positive record_id.
        if (task == null) {
            finish();
        } else if (task.record_id > 0 && isEdit) {
            loadRecord();
        }
    }

    private void loadRecord() {
        // Turned on for the duration of the load and turned off again in both onError and
        // onComplete.
        onStatusBarChanged(true);
        ApiServiceLocator.getService().getMissionRecord(String.valueOf(task.record_id)).subscribe(new Observer<CPMissionRecordResponseModel>() {

            @Override
            public void onNext(CPMissionRecordResponseModel model) {
                handleMissionRecord(model);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            public void handleMissionRecord(CPMissionRecordResponseModel model) {
                // A null model or record leaves the fields empty and the originals null.
                if (model != null && model.mission_record != null) {
                    descEdtText.setText(model.mission_record.description);
                    originalDescription = model.mission_record.description;

                    uploadImage.loadImage(model.mission_record.image_url);

                    // "private" clears the sharing choice; "public" and any other value set it; a
                    // null status leaves the selection and originalSyncToGroup unchanged.
                    if (model.mission_record.status != null) {
                        switch (model.mission_record.status) {
                            case "private":
                                syncToGroupText.setSelected(false);
                                originalSyncToGroup = false;
                                break;
                            case "public":
                            default:
                                syncToGroupText.setSelected(true);
                                originalSyncToGroup = true;
                                break;
                        }
                    }
                    // The description now equals its original, so the button is enabled only by a
                    // pending picturePath or a changed sharing choice.
                    completeButton.setEnabled(hasUnsavedChanges());
                }
            }

            @Override
            public void onError(Throwable e) {
                onStatusBarChanged(false);
            }

            @Override
            public void onComplete() {
                onStatusBarChanged(false);
            }
        });
    }

    /**
     *
     * 把当前输入记为已保存状态，清除未保存的修改标记
     */
    private void snapshotState() {
        // Clearing the path stops the already submitted image from counting as a change.
        picturePath = null;
        originalDescription = descEdtText.getText().toString();
        originalSyncToGroup = syncToGroupText.isSelected();
        completeButton.setEnabled(hasUnsavedChanges());
    }
    @Override
    protected void onLoadData() {
        super.onLoadData();
        getSupportActionBar().setTitle(getString(R.string.text_cp_task_upload_title));

        if (isEdit) {
            completeButton.setText(R.string.task_cp_task_upload_completed);
        } else {
            completeButton.setText(R.string.task_cp_task_upload_complete);
        }

        //只能输入200字
        descEdtText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        // Keeps the "n/200" counter and the button state current; the setText in
        // handleMissionRecord fires this too.
        descEdtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editCountText.setText(editable.length() + "/200");
                completeButton.setEnabled(hasUnsavedChanges());
            }
        });

        // New entries start with sharing selected while originalSyncToGroup is false, so
        // hasUnsavedChanges is already true before any input and back asks for confirmation.
        if (!isEdit) {//默认同步
            syncToGroupText.setSelected(true);
        }

        // A picture passed in the intent is shown and, being in picturePath, counts as a change.
        if (!TextUtils.isEmpty(picturePath)) {
            uploadImage.loadFile(picturePath);
        }
    }

    /**
     * Receives the image chosen through the pick dialog; onActivityResult forwards results here
     * through the picker.
     */
    private PictureSelector.ImageCallback imagePickerCallback = new PictureSelector.ImageCallback() {
        @Override
        public void onImageReady(File file) {
            picturePath = file.getPath();
            uploadImage.loadFile(file.getPath());
            completeButton.setEnabled(hasUnsavedChanges());
        }
    };

    @OnClick(R.id.upload_image)
    void onUploadImageClick(View v) {
        imagePicker.showPickDialog();
    }

    @OnClick(R.id.sync_to_cp_group)
    void onSyncToCPGroupClick(View v) {
        // The view's selected state is the sharing flag read on submit and by hasUnsavedChanges.
        v.setSelected(!v.isSelected());
        completeButton.setEnabled(hasUnsavedChanges());
    }

    @OnClick(R.id.sync_to_cp_group_quest)
    void onSyncToCPGroupQuestClick(View v) {

        // The tip fades in over 200 ms, stays fully visible for 2000 ms (alpha 1 to 1), fades out
        // over 200 ms, then is hidden; if the first fade is cancelled it stays visible.
        tipLayout.setVisibility(View.VISIBLE);

        tipLayout.animate().alpha(1f).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                tipLayout.animate().alpha(1f).setDuration(2000).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        tipLayout.animate().alpha(0f).setDuration(200).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                tipLayout.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                tipLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).start();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picker can finish a pick and call onImageReady.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.complete_button)
    void onCompleteClic(View v) {
        // Taps are ignored until the current submit ends in a response or an error.
        if (submitting) {//正在提交中
            return;
        }
        submitting = true;
        onStateChanged(true, "上传中");

        AppExecutors.asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // If compression throws, the uncompressed path is sent instead.
                String imagePath = picturePath;
                if (!TextUtils.isEmpty(imagePath)) {
                    try {
                        imagePath = imagePicker.compressImage(imagePath).getPath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                final boolean syncToGroup = syncToGroupText.isSelected();//是否同步到cp群
                // The sharing flag is sent as status "public" or "private", the same values
                // loadRecord reads back.
                String status = syncToGroup ? "public" : "private";
                ApiServiceLocator.getService().submitTask(String.valueOf(task.id), String.valueOf(task.activity_id),
                        status, imagePath, descEdtText.getText().toString()).subscribe(addDisposable(new io.reactivex.observers.DisposableObserver<SubmitTaskResponse>() {

                    @Override
                    public void onNext(SubmitTaskResponse model) {
                        handleResponse(model);
                    }

                    public void handleResponse(SubmitTaskResponse response) {
                        onStatusBarChanged(false);
                        submitting = false;
                        if (response != null && response.isSuccess()) {
                            // The group message is sent only when sharing is selected and the
                            // response includes a record.
                            if (syncToGroup && response.record != null) {//需要同步到cp群里
                                sendTaskCompleteMessage(response.record.image_url, response.record.id);
                            }

                            Toast.makeText(CPUploadTaskActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                            // The record id is 0 when the response has no record.
                            EventBus.getDefault().post(CpUploadEvent.create(CpUploadEvent.UploadStatus.SUCCESS, task.id, response.record != null ? response.record.id : 0));
                            // Marks the current input as saved, so hasUnsavedChanges returns false
                            // afterwards.
                            snapshotState();
                            completeButton.setText(R.string.task_cp_task_upload_completed);
                            finish();
                        } else if (response != null) {
                            Toast.makeText(CPUploadTaskActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(CpUploadEvent.create(CpUploadEvent.UploadStatus.FAILED, task.id, 0));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        onStatusBarChanged(false);
                        submitting = false;
                        Toast.makeText(CPUploadTaskActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(CpUploadEvent.create(CpUploadEvent.UploadStatus.FAILED, task.id, 0));
                    }

                    @Override
                    public void onComplete() {
                    }

                }));
            }
        });
    }

    /**
     * Picks the edit or completion title with the task title, then sends the entry as a message to
     * the group conversation of groupId; the send result is only logged.
     */
    private void sendTaskCompleteMessage(final String imageUrl, int recordId) {
        final String title = isEdit ? getString(R.string.text_cp_task_edit_msg_title, task.title) :
                getString(R.string.text_cp_task_complete_msg_title, task.title);
        CPTaskCompleteContent content = new CPTaskCompleteContent(title, imageUrl, recordId, task, groupId);
        ChatServiceLocator.getChatMessageRepository().sendMessage(MessageFactory.createMessage(Conversation.ConversationType.GROUP, groupId, content), new Callback2<Message>() {
            @Override
            public void onCompleted(Message message) {
                Logger.debug("CPUploadTaskActivity", "sendTaskSubmitMsg:onCompleted");
            }

            @Override
            public void onError(Throwable t) {
                Logger.debug("CPUploadTaskActivity", "sendTaskSubmitMsg:onError--" + t);

            }
        });
    }


    @Override
    public void onBackPressed() {
        // With changes pending, a dialog asks before closing; confirming calls finish and
        // cancelling keeps the screen open.
        if (hasUnsavedChanges()) {
            new CommonDialog.CommonDialogBuilder(this)
                    .setTitle("是否放弃此次编辑？")
                    .setCancelButtonRes(R.string.cancel, null)
                    .setConfirmButtonRes(R.string.confirm2, new CommonDialog.ConfirmListener() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    })
                    .create().show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * && binds tighter than ||: a pending image, or a non-empty description that differs from the
     * original, or a changed sharing choice. With original "abc", clearing the text gives no
     * change, while "abd" does.
     */
    private boolean hasUnsavedChanges() {
        return !TextUtils.isEmpty(picturePath)
                || !TextUtils.isEmpty(descEdtText.getText()) && !TextUtils.equals(originalDescription, descEdtText.getText())
                || originalSyncToGroup != syncToGroupText.isSelected();
    }
}
