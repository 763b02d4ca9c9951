/*
 * Base class for one-off tasks run by the task service. The service sets a listener, checks
 * isCompleted against the TaskStore and calls execute, which stores the context and runs the
 * subclass's doWork. The subclass reports the outcome through reportStatus. resultSet tracks
 * whether that happened, and finalize reports NO_CALL_SET_RESULT for a task that was executed but
 * never reported, so the service still gets a callback.
 */
package com.eldavik.im.core.fix.task;

import android.content.Context;
import android.support.annotation.NonNull;

import com.eldavik.im.core.fix.TaskStore;

public abstract class Task {
    /**
     * 注意!这个task必须是静态的,内部类会导致内存泄露
     */

    private boolean resultSet = true;
    /**
     * Set only by execute, so it is null inside isCompleted and before execution.
     */
    protected Context context;
    public interface TaskListener{
        void onTaskStatus(Task reportTask,TaskStatus statusCode);
    }

    public enum TaskStatus{
        STATUS_CODE_FINISH,
        STATUS_CODE_ERROR,
        STATUS_CODE_CANCEL,
        STATUS_CODE_NO_CALL_SET_RESULT
    }

    private TaskListener listener;

    public boolean isCompleted(@NonNull TaskStore store){
        return store.isDone(this.getClass());
    }

    public void saveCompletion(@NonNull TaskStore store){
        store.markDone(this.getClass());
    }

    /**
     * 报告task的完成或者错误
     * @param statusCode statusCode
     */
    protected void reportStatus(TaskStatus statusCode){
        // Marking the result first keeps finalize from sending a second report for the same task.
        resultSet = true;
        if(listener != null) {
            listener.onTaskStatus(this, statusCode);
        }
    }

    /**
     * 继承此类的工作
     */
    public abstract void doWork();

    public final void execute(Context context){
        this.context = context;
        // Cleared before doWork so that a task returning without a report is flagged when it is
        // finalized.
        this.resultSet = false;
        doWork();
    }

    public void setListener(TaskListener taskListener){
        this.listener = taskListener;
    }

    //todo 注意内存泄露?
    @Override
    protected void finalize() throws Throwable {
        if(!resultSet){
            reportStatus(TaskStatus.STATUS_CODE_NO_CALL_SET_RESULT);
        }
        super.finalize();
    }
}
