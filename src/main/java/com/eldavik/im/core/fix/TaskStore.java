/*
 * Records which task versions have completed in private SharedPreferences. The key is the task's
 * decimal taskId and the value is its TaskInfo minVersion.
 */
package com.eldavik.im.core.fix;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldavik.im.core.fix.task.Task;
import com.eldavik.im.core.fix.task.TaskInfo;

public class TaskStore {
    private SharedPreferences prefs;

    public TaskStore(Context context){
        //sharedPreference todo 这里存储位置和文件名有待斟酌
        prefs = context.getSharedPreferences("one_time_task",Context.MODE_PRIVATE);
    }

    /**
     * 注意，完成的标记和版本号有关，设置完成时即更新版本标记
     * @param clazz 任务的类型
     */
    public void markDone(Class<? extends Task> clazz){
        TaskInfo taskInfo = clazz.getAnnotation(TaskInfo.class);
        if(taskInfo != null) {
            // Example: InitialSchoolTask (taskId 3, minVersion 1) stores key "3" with value 1, and
            // apply writes it asynchronously. A class without TaskInfo is not recorded.
            prefs.edit().putInt(Integer.toString(taskInfo.taskId()),taskInfo.minVersion()).apply();
        }
    }

    /**
     * 本方法只会在service的worker线程唯一执行
     * 所以无需担心多线程问题
     * @param clazz 任务的类型
     * @return 是否执行过该版本的taskinfo所对应的task
     */
    public boolean isDone(Class<? extends Task> clazz){
        TaskInfo taskInfo = clazz.getAnnotation(TaskInfo.class);
        if(taskInfo != null){
            // An absent key reads as -1, below any minVersion of 0 or more, so a task that never
            // ran is not done. Raising minVersion above the stored value makes the task due again.
            // Without TaskInfo the result is always false.
            int minVersion = prefs.getInt(Integer.toString(taskInfo.taskId()), -1);
            return minVersion >= taskInfo.minVersion();
        }
        return false;
    }

}
