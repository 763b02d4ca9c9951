/*
 * The constants carry no data, only which kind of change happened.
 */
package com.eldavik.im.core.component.security.user.model;

/**
 * Posted on the event bus when the signed-in user changes.
 */
public enum UserEvent {
    isLogin,
    logout,
    userInfoUpdated
}
