package com.eldavik.im.core.fix.task;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention is needed because TaskStore and the service read this annotation through
 * getAnnotation.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TaskInfo {
    int minVersion() default 0;
    int taskId();
}
