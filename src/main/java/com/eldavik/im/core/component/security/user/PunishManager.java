/*
 * Mirrors the punishments the server reports for the current user into default preferences and
 * acts on them in the chat kit and the UI. applyPunish stores each flag and the chat ban window,
 * sets the chat kit's frozen state, notifies its punish observers with the top activity, and posts
 * a close-app event for a user ban. getState, getRemainingBanTime, showPunishScreen and isPunished
 * then read only the stored flags, so they survive restarts and reflect whatever applyPunish last
 * wrote.
 */
package com.eldavik.im.core.component.security.user;

import android.content.Intent;

import com.eldavik.im.base.activity.ActivityStack;
import com.eldavik.im.core.component.security.user.model.PunishMentModel;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.function.main.model.MainFriendEvent;
import com.eldavik.im.function.me.activity.PunishActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.tools.PunishObInterface;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PunishManager {


    /**
     * Close stands for a user ban and Frozen for a chat ban.
     */
    public enum PunishState {
        None,
        Close,
        Frozen
    }

    private final String                    changeAvatarKey                 = "punish_change_avatar";
    private final String                    changeNameKey                   = "punish_change_name";
    private final String                    banUserKey                      = "punish_ban_user";
    private final String                    banChatKey                      = "punish_ban_chat";
    private final String                    banHoursKey                     = "punish_ban_hours";
    private final String                    banTimeKey                      = "punish_ban_time";
    private final String                    changeAvatarForcedKey           = "change_avatar_forced";
    private final String                    unforceChangeAvatarTimeKey      = "unforce_change_avatar_time";
    private final String                    logTag                          = "PunishManager";
    /**
     * Created on the first getInstance call; the public constructor still allows separate
     * instances, which read the same preferences.
     */
    private static      PunishManager instance;
    /**
     * Holds the result of the last getState call, which recomputes it from preferences every time.
     */
    private PunishState state;

    public static PunishManager getInstance() {
        if (instance == null) {
            instance = new PunishManager();
        }
        return instance;
    }

    public PunishManager() {
        this.state = PunishState.None;
    }

    public void applyPunish(PunishMentModel punishMentModel) {

        PreferenceHelper.getDefault().putBoolean(changeAvatarKey,
                                                  punishMentModel.change_avatar);
        PreferenceHelper.getDefault().putBoolean(changeNameKey,
                                                  punishMentModel.change_nick_name);
        PreferenceHelper.getDefault().putBoolean(banUserKey,
                                                  punishMentModel.ban_user);
        PreferenceHelper.getDefault().putBoolean(banChatKey,
                                                  punishMentModel.ban_chat);
        PreferenceHelper.getDefault().putBoolean(changeAvatarForcedKey,
                                                  punishMentModel.change_avatar_forced);
        // The frozen state follows the chat ban flag, so a model without a chat ban also lifts an
        // earlier freeze.
        RongIM.getInstance().setFrozen(punishMentModel.ban_chat);
        // Each registered observer is notified with the current top activity.
        if (RongIM.getInstance().getObserver() != null && RongIM.getInstance().getObserver().size() > 0) {
            for (PunishObInterface obInterface : RongIM.getInstance().getObserver()) {
                obInterface.notifyFrozen(ActivityStack.top());
            }
        }
        // The ban length in hours and its start time are stored as strings; getRemainingBanTime
        // parses them later.
        PreferenceHelper.getDefault().putString(banHoursKey,
                                                 punishMentModel.ban_chat_hours);
        PreferenceHelper.getDefault().putString(banTimeKey,
                                                 punishMentModel.ban_chat_begin_time);
        // Posted after all flags are stored, so handlers of the close event already see the Close
        // state.
        if (punishMentModel.ban_user) {
            EventBus.getDefault().post(MainFriendEvent.CloseApp);
        }

    }

    public PunishState getState() {
        // The user ban is checked first, so a user with both bans reads as Close.
        if (PreferenceHelper.getDefault().getBoolean(banUserKey,
                                                      false)) {
            state = PunishState.Close;
        }
        else if (PreferenceHelper.getDefault().getBoolean(banChatKey,
                                                           false)) {
            state = PunishState.Frozen;
        }
        else {
            state = PunishState.None;
        }
        return state;
    }

    public void setNameChangePunished(boolean isPunished) {
        PreferenceHelper.getDefault().putBoolean(changeNameKey,
                                                  isPunished);

    }

    public boolean isAvatarChangePunished() {
        return PreferenceHelper.getDefault().getBoolean(changeAvatarKey,
                                                         false);

    }

    public boolean isNameChangePunished() {
        return PreferenceHelper.getDefault().getBoolean(changeNameKey,
                                                         false);
    }

    /**
     * Gives the time left on a chat ban as a short text in hours, minutes or seconds; it is empty
     * when the state is not Frozen, when no start time is stored, or when the start time cannot be
     * parsed.
     */
    public String getRemainingBanTime() {
        PunishState state = getState();
        String punishTimeLeft = "";
        if (state == PunishState.Frozen) {
            String punishTime = PreferenceHelper.getDefault().getString(banTimeKey,
                                                                         "");
            if (punishTime != null && !punishTime.isEmpty()) {
                String banHours = PreferenceHelper.getDefault().getString(banHoursKey,
                                                                           "");
                TaggedLogger.getInstance().debug(logTag,
                                                 "punish time:" + punishTime);
                Date now = new Date();
                Date punishBeginTime = null;
                // The start time is parsed as a two-digit year, month, day and 24-hour time in
                // GMT.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                try {
                    punishBeginTime = simpleDateFormat.parse(punishTime);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
                if (punishBeginTime != null) {
                    long diff = now.getTime() - punishBeginTime.getTime();
                    int punishHours = Integer.valueOf(banHours);
                    // Integer division drops partial hours, so 5 hours 30 minutes elapsed counts
                    // as 5; with a 24-hour ban that leaves 24 - 5 = 19 and the text 19h.
                    int diffHours = (int) (diff /3600000);
                    if (punishHours > diffHours) {
                        int remainingHours = punishHours - diffHours;
                        // Inside the last hour the text switches to minutes: a 2-hour ban with 80
                        // minutes elapsed gives diffHours 1, remaining 1, and 120 - 80 = 40m.
                        if (remainingHours == 1) {
                            int diffMinutes = punishHours*60 - (int) (diff/60000);
                            // Inside the last minute it switches to seconds: with 7170 seconds
                            // elapsed of a 2-hour ban, 119 whole minutes have passed, diffMinutes
                            // is 1, and 7200 - 7170 = 30s.
                            if (diffMinutes == 1) {
                                int diffSeconds = punishHours*60*60 - (int) (diff/1000);
                                punishTimeLeft = String.valueOf(diffSeconds)+"s";
                            }
                            else {
                                punishTimeLeft = String.valueOf(diffMinutes)+"m";
                            }
                        }
                        else {
                            punishTimeLeft = String.valueOf(remainingHours)+"h";
                        }

                    }
                    else {
                        // Once the elapsed hours reach the ban length, the chat kit is unfrozen,
                        // observers are told, and the result is empty.
                        RongIM.getInstance().setFrozen(false);
                        if (RongIM.getInstance().getObserver() != null && RongIM.getInstance().getObserver().size() > 0) {
                            for (PunishObInterface obInterface : RongIM.getInstance().getObserver()) {
                                obInterface.notifyFrozen(ActivityStack.top());
                            }
                        }
                        punishTimeLeft = "";

                    }
                    TaggedLogger.getInstance().debug(logTag,
                                                     "punish left time:" + punishTimeLeft);
                }
            }

        }
        return punishTimeLeft;
    }

    public void showPunishScreen() {
        // Only Close and Frozen open PunishActivity, and the frozen extra tells the two apart;
        // NEW_TASK is required because the activity is started from RongContext rather than from
        // an activity.
        Intent intent = new Intent();
        if (getState() == PunishState.Close) {
            intent.setClass(RongContext.getInstance(),
                            PunishActivity.class);
            intent.putExtra("frozen",
                            false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RongContext.getInstance().startActivity(intent);
        }
        else if (getState() == PunishState.Frozen) {
            intent.setClass(RongContext.getInstance(),
                            PunishActivity.class);
            intent.putExtra("frozen",
                            true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RongContext.getInstance().startActivity(intent);
        }
        // The name-change alert is posted regardless of the ban state, so it can follow a punish
        // screen.
        if (isNameChangePunished()) {
            EventBus.getDefault().post(MainFriendEvent.AlertName);
        }
    }

    public boolean isPunished() {

        // True if either change flag is set or getState reports any ban.
        return (isNameChangePunished() || isAvatarChangePunished() || getState() != PunishState.None);

    }
}
