/*
 * Shows one task's details for a group and lets the pair upload or edit their proof and browse all
 * records. The task arrives either as a serialized extra, which is shown at once, or only as an
 * id. In both cases loadTask then fetches the current state from the server, and showTask redraws
 * everything from the task field. A successful upload event for the same task, received over the
 * event bus, triggers another fetch. Without a group id or a positive task id, the screen closes
 * before any layout is set.
 */
package com.eldavik.im.function.cp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.CPTaskResponseModel;
import com.eldavik.im.core.api.model.CPTaskSingleModel;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.function.cp.CpUploadEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * CP 任务详情：任务说明、示例和插图；可以上传（或修改）完成凭证，查看大家的完成记录。
 * 从任务板打开时带 task_detail，从群聊的任务消息打开时只带 task_id，之后都从服务器刷新任务状态。
 */
public class CPTaskDetailActivity extends BaseActivity {

    private String groupId;
    private int taskId;
    /**
     * Holds the latest known task; it is null only while a launch by id waits for its first
     * response.
     */
    private CPTaskResponseModel.CPTaskModel task;

    private TextView titleView;
    private TextView statusView;
    private TextView descriptionView;
    private TextView questionView;
    private TextView sampleView;
    private TextView likeCountView;
    private ImageView illustrationView;
    private TextView uploadButton;
    private View recordsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("group_id");
        task = (CPTaskResponseModel.CPTaskModel) getIntent().getSerializableExtra("task_detail");
        // The serialized task's id wins over a task_id extra; with neither, the default 0 fails
        // the check below.
        taskId = task != null ? task.id : getIntent().getIntExtra("task_id", 0);
        if (TextUtils.isEmpty(groupId) || taskId <= 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_cp_task_detail);
        titleView = (TextView) findViewById(R.id.txt_task_title);
        statusView = (TextView) findViewById(R.id.txt_task_status);
        descriptionView = (TextView) findViewById(R.id.txt_task_description);
        questionView = (TextView) findViewById(R.id.txt_task_question);
        sampleView = (TextView) findViewById(R.id.txt_task_sample);
        likeCountView = (TextView) findViewById(R.id.txt_task_like_count);
        illustrationView = (ImageView) findViewById(R.id.img_task_illustration);
        uploadButton = (TextView) findViewById(R.id.btn_task_upload);
        recordsButton = findViewById(R.id.btn_task_records);

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a task is known, since the upload screen is given the
                // full task.
                if (task == null) {
                    return;
                }
                Intent intent = new Intent(CPTaskDetailActivity.this, CPUploadTaskActivity.class);
                intent.putExtra("mission_info", task);
                intent.putExtra("group_id", groupId);
                // A positive record_id means this pair already submitted, so the upload screen
                // opens in edit mode.
                intent.putExtra("is_edit", task.record_id > 0);
                startActivity(intent);
            }
        });
        recordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CPTaskDetailActivity.this, CPTaskRecordListActivity.class);
                intent.putExtra("group_id", groupId);
                intent.putExtra("task_id", taskId);
                // The title may be empty when the screen was opened by id and the fetch has not
                // returned yet.
                intent.putExtra("task_title", task != null ? task.title : "");
                startActivity(intent);
            }
        });

        if (task != null) {
            showTask();
        }
        // Registered here and released in onDestroy, so upload events reach only a live screen.
        EventBusUtils.register(this);
        loadTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    private void loadTask() {
        ApiServiceLocator.getService().getCpTaskDetail(String.valueOf(taskId), groupId)
                .subscribe(addDisposable(new DisposableObserver<CPTaskSingleModel>() {
                    @Override
                    public void onNext(CPTaskSingleModel response) {
                        // A good response replaces the task. A bad one is reported and closes the
                        // screen only when nothing is shown yet, so a serialized task stays
                        // visible instead.
                        if (response.isSuccess() && response.mission != null) {
                            task = response.mission;
                            showTask();
                        } else if (task == null) {
                            showResponseError(response);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are always reported, but as with a bad response the screen stays
                        // open when a task is already shown.
                        showNetworkError(e);
                        if (task == null) {
                            finish();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void showTask() {
        setTitle(getString(R.string.cp_task_day, task.day));
        titleView.setText(task.title);
        descriptionView.setText(task.description);
        questionView.setText(task.requestion);
        sampleView.setText(task.sample);
        likeCountView.setText(getString(R.string.cp_task_like_count, task.like_count));
        if (!TextUtils.isEmpty(task.illustration)) {
            ImageLoader.getInstance().displayImage(ImageUtils.buildResizedImageUrl(task.illustration), illustrationView);
        }

        // A null status is treated as empty. An unknown or empty status falls to the default to-do
        // text but does not enable uploading, because open needs an exact match with the to-do or
        // finished status.
        String status = task.mission_status == null ? "" : task.mission_status;
        boolean open = CPTaskResponseModel.MISSION_STATUS_TODO.equals(status)
                || CPTaskResponseModel.MISSION_STATUS_FINISHED.equals(status);
        switch (status) {
            case CPTaskResponseModel.MISSION_STATUS_TO_BE_OPEN:
                statusView.setText(R.string.cp_task_status_locked);
                break;
            case CPTaskResponseModel.MISSION_STATUS_FINISHED:
                statusView.setText(R.string.cp_task_status_finished);
                break;
            case CPTaskResponseModel.MISSION_STATUS_CLOSED:
            case CPTaskResponseModel.MISSION_STATUS_CP_QUIT:
                statusView.setText(R.string.cp_task_status_closed);
                break;
            default:
                statusView.setText(R.string.cp_task_status_todo);
                break;
        }
        // 任务开放后才能上传；已上传过的可以修改自己的记录
        uploadButton.setVisibility(open ? View.VISIBLE : View.GONE);
        uploadButton.setText(task.record_id > 0 ? R.string.cp_task_edit_record : R.string.cp_task_upload);
        // Records are hidden only while the task is still to be opened; closed or quit tasks still
        // list their records.
        recordsButton.setVisibility(CPTaskResponseModel.MISSION_STATUS_TO_BE_OPEN.equals(status) ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadRecordEvent(CpUploadEvent event) {
        // Only successful uploads for this task trigger a refetch; failures and events for other
        // tasks are ignored.
        if (event != null && event.status == CpUploadEvent.UploadStatus.SUCCESS && event.taskId == taskId) {
            loadTask();
        }
    }
}
