/*
 * Events posted on the EventBus about device token refreshes and the device login check.
 */
package com.eldavik.im.core.component.security;

public enum SecurityEvent {
    TOKEN_INVALID,
	SECURITY_TOKEN_UPDATED,
	SECURITY_TOKEN_UPDATE_FAILED,

	DEVICE_LOGGED_IN,
	DEVICE_LOGIN_FAILED,
}
