/*
 * Enumerates the three tabs a profile can switch between.
 */
package com.eldavik.im.function.profile.model;

public enum  ProfileTab {
    Match,
    TimeLine,
    Interest
}
