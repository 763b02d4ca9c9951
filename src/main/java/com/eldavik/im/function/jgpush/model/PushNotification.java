/*
 * Plain fields; notificationId is the key PushManager stores the notification under.
 */
package com.eldavik.im.function.jgpush.model;

/**
 * A push notification as JPush hands it over.
 */
public class PushNotification {
    public int notificationId;
    public String alert;
    public String contentType;
    public String extra;
    public String title;
}
