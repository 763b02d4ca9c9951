/*
 * Defines seven named event constants; the enum itself carries no data or behavior.
 */
package com.eldavik.im.function.main.model;

public enum MainFriendEvent
{
  Receive, unReceive, AlertName, CloseApp , UserRefuse , RefreshMainFriend, finishViewThread,
}
