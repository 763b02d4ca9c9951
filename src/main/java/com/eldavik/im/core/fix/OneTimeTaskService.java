/*
 * Runs one-off background tasks, each at most once per version recorded in TaskStore. startTasks
 * sends one start intent per task class, naming the class, and onStartCommand builds that task by
 * reflection on the main thread, reads its TaskInfo and posts it to a handler on a background
 * HandlerThread. The handler skips tasks already recorded as done and runs the others one at a
 * time, gated by the available counter. The listener it installs records a finished task, hands
 * back the permit and stops the service for that start id.
 */
package com.eldavik.im.core.fix;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;

import com.eldavik.im.core.fix.task.InitialSchoolTask;
import com.eldavik.im.core.fix.task.Task;
import com.eldavik.im.core.fix.task.TaskInfo;
import com.eldavik.im.core.support.TaggedLogger;

import java.util.ArrayList;
import java.util.List;

public class OneTimeTaskService extends Service{

    private Looper looper;
    private TaskHandler handler;
    private TaskStore taskStore;

    /**
     * Each class added to taskList needs a public no-argument constructor and a TaskInfo
     * annotation, or onStartCommand drops it.
     */
    public static void startTasks(Context context){
        List<Class<? extends Task>> taskList = new ArrayList();

        taskList.add(InitialSchoolTask.class);

        for(Class<? extends Task> task : taskList){
            Intent intent = new Intent(context,OneTimeTaskService.class);
            intent.putExtra("task_name",task.getName());
            context.startService(intent);
        }

    }
    @Override
    public void onCreate() {
        TaggedLogger.getInstance().debug("OneTimeFixService","onCreate");
        // The worker thread and handler are set up here, before any onStartCommand, so handler is
        // ready when the first message is posted.
        HandlerThread thread = new HandlerThread("OneTimeFixService",Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        taskStore = new TaskStore(this);
        this.looper = thread.getLooper();
        this.handler = new TaskHandler(looper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TaggedLogger.getInstance().debug("OneTimeFixService","onStartCommand");
        if(intent != null) {
            String taskName = intent.getStringExtra("task_name");
            Class<?> taskClazz;
            Task task = null;
            TaskInfo info = null;
            try {
                // A null or unknown task_name, or a class without an accessible no-argument
                // constructor, throws here; the catch logs it and task stays null.
                taskClazz = Class.forName(taskName);
                task = (Task) taskClazz.newInstance();
                info = taskClazz.getAnnotation(TaskInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                TaggedLogger.getInstance().errorWithThrowable("OneTimeFixService","onStartCommand error",e);
            }
            Message msg = handler.obtainMessage();
            msg.arg1 = startId;
            // When the class could not be built or has no TaskInfo, no message is posted for this
            // start id.
            if (task != null && info != null) {
                msg.obj = task;
                // The task id becomes msg.what, so a TaskInfo with taskId 0 looks like the empty
                // message and takes the stop path instead of running.
                msg.what = info.taskId();
                handler.sendMessage(msg);
            }
        }else{
            // A null intent posts what 0 with no object, which handleMessage treats as an empty
            // task and stops.
            handler.sendEmptyMessage(0);
        }
        // After the process is killed, the system does not restart the service just to redeliver
        // these requests.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        TaggedLogger.getInstance().debug("OneTimeFixService","onDestroy");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final class TaskHandler extends Handler {

        /**
         * Permits for running a task, guarded by the service's monitor. Starting at 1 means only
         * one task runs between the decrement below and its listener callback.
         */
        int available = 1;
        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            TaggedLogger.getInstance().info("OneTimeFixService","handleMessage");
            if (msg.obj == null || msg.what == 0) {
                TaggedLogger.getInstance().error("OneTimeFixService","handleMessage,msg.obj == null || empty task");
                stopSelf(msg.arg1);
            } else {
                final int startId = msg.arg1;
                final Task task = (Task)msg.obj;
                // The listener can fire from doWork on this thread or from Task.finalize on the
                // finalizer thread; in both cases it hands back the permit and stops this start
                // id.
                task.setListener(new Task.TaskListener() {
                    @Override
                    public void onTaskStatus(final Task finishedTask, Task.TaskStatus status) {
                        if(status == Task.TaskStatus.STATUS_CODE_FINISH) {
                            // Only FINISH is recorded; ERROR and CANCEL leave the store unchanged,
                            // so the task runs again on the next start.
                            finishedTask.saveCompletion(taskStore);
                        }
                        if(status == Task.TaskStatus.STATUS_CODE_NO_CALL_SET_RESULT){
                            TaggedLogger.getInstance().warn("OneTimeFixService",finishedTask.getClass().toString()+" not call set result");
                        }
                        //允许下一个任务执行
                        synchronized (OneTimeTaskService.this){
                            available ++;
                            // Wakes the wait loop below when a task is blocked on the permit.
                            OneTimeTaskService.this.notify();
                        }
                        stopSelf(startId);
                    }
                });
                // A completed task never calls the listener, so its startId is stopped below.
                if (!task.isCompleted(taskStore)) {
                    //顺序执行
                    synchronized (OneTimeTaskService.this){
                        // Waiting blocks this handler thread, so later task messages stay queued
                        // until a listener hands back the permit.
                        while (available <= 0){
                            try {
                                TaggedLogger.getInstance().debug("OneTimeFixService", "task " + task.getClass() + " waiting...");
                                OneTimeTaskService.this.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        available--;
                    }
                    TaggedLogger.getInstance().debug("OneTimeFixService", "run task: " + task.getClass());
                    // execute runs doWork on this thread. InitialSchoolTask reports before
                    // returning, so its permit is back before the next message is handled.
                    task.execute(OneTimeTaskService.this);
                } else {
                    TaggedLogger.getInstance().debug("OneTimeFixService",task.getClass() + " is fixed");
                    stopSelf(startId);
                }
            }
        }
    }
}
