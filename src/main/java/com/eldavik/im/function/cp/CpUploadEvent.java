/*
 * Immutable result of uploading a task's proof, posted on the event bus; subscribers match it by
 * taskId and check status before reacting. Instances come only from create, since the constructor
 * is private.
 */
package com.eldavik.im.function.cp;

/**
 * 上传任务凭证的结果，通过 EventBus 通知任务板。
 */
public class CpUploadEvent {
    public enum UploadStatus {
        SUCCESS, FAILED
    }

    public final UploadStatus status;
    public final int taskId;
    public final int recordId;

    private CpUploadEvent(UploadStatus status, int taskId, int recordId) {
        this.status = status;
        this.taskId = taskId;
        this.recordId = recordId;
    }

    public static CpUploadEvent create(UploadStatus status, int taskId, int recordId) {
        return new CpUploadEvent(status, taskId, recordId);
    }
}
