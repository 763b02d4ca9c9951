/*
 * Kinds of report target; User is the activity's default.
 */
package com.eldavik.im.function.report.activity;

public enum ReportTargetType {
    User,
    Group
}
