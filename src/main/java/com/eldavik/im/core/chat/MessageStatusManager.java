/*
 * Keeps, for one chat view, a set of integer ids whose status is to be ignored, backed by a Realm
 * database opened by the view's target id and filtered by the current user's id. onStart loads the
 * stored ids on a background executor. ignoreStatus adds an id to the set at once and writes a row
 * in the background. isStatusIgnored checks only the in-memory set, so stored ids count only after
 * the load task has run.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.executor.AppExecutors;
import com.eldavik.im.core.ServiceComponent;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.db.RealmIgnoreStatusMessage;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashSet;
import java.util.Set;

public class MessageStatusManager extends ServiceComponent<ChatView> implements MessageStatusStore {

    /**
     * Only grows during the component's life: the load task and ignoreStatus add ids, and nothing
     * here removes them.
     */
    private Set<Integer> ignoredMessageIds = new HashSet<>();
    private final String userId;

    public MessageStatusManager(@NonNull ChatView owner) {
        super(owner);
        // Captured once at construction; an empty target id makes both onStart and ignoreStatus do
        // nothing.
        userId = owner.getTargetId();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!TextUtils.isEmpty(userId)) {
            Logger.info("MessageStatusManager", "load all ignoredStatusMessages");
            final Runnable loadTask = new Runnable() {
                @Override
                public void run() {
                    Realm database = DatabaseUtils.getDatabase(userId);
                    RealmResults<RealmIgnoreStatusMessage> messages;
                    try {
                        // The database is chosen by the view's target id, but rows are matched on
                        // the current user's id, so only that user's ids are loaded.
                        messages = database.where(RealmIgnoreStatusMessage.class)
                                .equalTo("user", UserManager.getInstance().getCurrentUser().getId()).findAll();
                        if (messages != null) {
                            for (RealmIgnoreStatusMessage message : messages) {
                                ignoredMessageIds.add(message.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the query is logged and the set keeps whatever ids were
                        // added before it; finally closes the database in every case.
                        e.printStackTrace();
                        Logger.error("MessageStatusManager", "onCreate", e);
                    } finally {
                        DatabaseUtils.closeQuietly(database);
                    }
                }
            };

            AppExecutors.asyncExecutor.execute(loadTask);
        }
    }

    @Override
    public void ignoreStatus(final int status) {
        if (!TextUtils.isEmpty(userId)) {
            Logger.info("MessageStatusManager", "ignoreStatus : " + status);

            // Added to memory before the background write, so isStatusIgnored sees it at once
            // whatever the write's outcome.
            ignoredMessageIds.add(status);

            AppExecutors.asyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Realm database = DatabaseUtils.getDatabase(userId);
                    try {
                        database.beginTransaction();

                        RealmIgnoreStatusMessage ignoreMsg = new RealmIgnoreStatusMessage();
                        // The new row id is derived from the current maximum. With no rows, max
                        // returns null and the id becomes 1; with a stored maximum of 5 it becomes
                        // 5 + 1 + 1 = 7.
                        Number maxIdNumber = database.where(RealmIgnoreStatusMessage.class)
                                .max("id");
                        int maxId = 0;
                        if (maxIdNumber != null) {
                            maxId = maxIdNumber.intValue() + 1;
                        }
                        maxId += 1;
                        ignoreMsg.setId(maxId);
                        ignoreMsg.setMessage(status);
                        ignoreMsg.setUser(UserManager.getInstance().getCurrentUser().getId());

                        database.copyToRealmOrUpdate(ignoreMsg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Logger.error("MessageStatusManager", "ignoreStatus", ex);
                    } finally {
                        DatabaseUtils.closeRealm(database);
                        DatabaseUtils.closeQuietly(database);
                    }
                }
            });
        }
    }

    @Override
    public boolean isStatusIgnored(int status) {
        return ignoredMessageIds.contains(status);
    }
}
