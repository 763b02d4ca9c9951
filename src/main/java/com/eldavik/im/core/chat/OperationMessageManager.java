/*
 * Records, per message id, the last Operation applied to a chat message, in a ConcurrentHashMap
 * mirrored into a Realm database opened by the view's target id. onStart loads every stored row on
 * the db scheduler and replaces the map with copies of them. saveOperation and updateOperation add
 * or change a record, write it out in the background and ask the chat repository to refresh the
 * message. updateOperation then searches the conversation's history for the action's message type
 * and applies the same operation to every message whose key matches.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.rx.AppSchedulers;
import com.eldavik.im.rx.RxSchedulers;
import com.eldavik.im.core.ServiceComponent;
import com.eldavik.im.core.chat.model.Operation;
import com.eldavik.im.core.chat.model.OperationMessage;
import com.eldavik.im.core.util.DatabaseUtils;

import io.realm.Realm;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OperationMessageManager extends ServiceComponent<ChatView> implements MessageOperationStore {

    /**
     * Written by the load observer, both save paths and the history callback, and read by
     * getOperation; a later put for the same message id replaces the earlier record.
     */
    private Map<Integer, OperationMessage> operationMessages = new ConcurrentHashMap<>();

    public OperationMessageManager(@NonNull ChatView owner) {
        super(owner);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The chat id only decides whether to load; the database opened below is chosen by the
        // target id.
        if (!TextUtils.isEmpty(getOwner().getChatId()))
            loadOperationMessages();
    }

    private void loadOperationMessages() {
        RxSchedulers.applyDb(
                new io.reactivex.ObservableOnSubscribe<List<OperationMessage>>() {
                    @Override
                    public void subscribe(@NonNull io.reactivex.ObservableEmitter<List<OperationMessage>> emitter) throws Exception {
                        Logger.info("OperationMessageManager" + getThreadName(), "loadAllFromLocal subscribe");

                        Realm database = DatabaseUtils.getDatabase(getOwner().getTargetId());
                        try {
                            List<OperationMessage> stored = database.where(OperationMessage.class).findAll();

                            List<OperationMessage> result = new ArrayList<>();
                            // Rows are copied into new objects while the database is open, so the
                            // emitted list holds only values read before finally closes it.
                            for (OperationMessage row : stored) {
                                result.add(new OperationMessage(row.getMessageId(), row.getTargetId(), row.getObjectId(),
                                        Operation.from(row.getOperation())));
                            }

                            emitter.onNext(result);
                            emitter.onComplete();
                        } catch (Exception e) {
                            emitter.onError(e);
                        } finally {
                            DatabaseUtils.closeQuietly(database);
                        }
                    }
                }
        ).subscribe(track(new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onNext(@NonNull Object result) {
                // The raw DisposableObserver delivers Object, so the list is cast back here.
                storeOperations((List<OperationMessage>) result);
            }

            public void storeOperations(@NonNull List<OperationMessage> operationMessages) {
                Logger.info("OperationMessageManager" + getThreadName(), "loadAllFromLocal onNext : " + operationMessages.size());

                // Entries put in memory before the load finishes survive only if they are among
                // the loaded rows.
                OperationMessageManager.this.operationMessages.clear();
                for (OperationMessage operationMessage : operationMessages) {
                    OperationMessageManager.this.operationMessages.put(operationMessage.getMessageId(), operationMessage);

                    Logger.info("OperationMessageManager" + getThreadName(), "loadAllFromLocal onNext : " + operationMessage);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A failed load is only logged and leaves the map as it was.
                Logger.info("OperationMessageManager" + getThreadName(), "loadAllFromLocal onError", e);
            }

            @Override
            public void onComplete() {
                Logger.info("OperationMessageManager" + getThreadName(), "loadAllFromLocal onComplete");
            }
        })
        );
    }

    @Override
    public Operation getOperation(Message message) {
        // Returns null when no record exists for the message id, including before the load has
        // finished.
        OperationMessage opm = getOperationMessage(message.getMessageId());
        return opm != null ? opm.getOperation() : null;
    }

    @Override
    public void saveOperation(Message message, Operation operation) {
        int messageId = message.getMessageId();
        Operation.OperationAction action = Operation.OperationAction.fromName(operation.getAction());
        // The action name picks an OperationAction, whose buildKey derives the object id from the
        // message.
        String objectId = action.buildKey(message);

        // A None action or an empty key makes the whole call do nothing.
        if (action != Operation.OperationAction.None && !TextUtils.isEmpty(objectId)) {
            OperationMessage operationMessage = getOperationMessage(messageId);
            // An existing record is reused and only its operation replaced, so its object id and
            // target id stay as first recorded.
            if (operationMessage == null) {
                operationMessage = new OperationMessage(messageId, message.getTargetId(), objectId, operation);
                operationMessages.put(messageId, operationMessage);
            }
            operationMessage.setOperation(operation);
            saveOperationMessage(operationMessage);

            // The in-memory record is already updated when the refresh is requested, whether or
            // not the background write has finished.
            ChatManager.getInstance().getChatRepository().refreshMessage(message);
        }
    }

    @Override
    public void updateOperation(final Message message, final Operation operation) {
        int messageId = message.getMessageId();
        final Operation.OperationAction action = Operation.OperationAction.fromName(operation.getAction());
        final String objectId = action.buildKey(message);

        if (action != Operation.OperationAction.None && !TextUtils.isEmpty(objectId)) {
            OperationMessage operationMessage = getOperationMessage(messageId);
            if (operationMessage == null) {
                operationMessage = new OperationMessage(messageId, message.getTargetId(), objectId, operation);
                operationMessages.put(messageId, operationMessage);
            }
            operationMessage.setOperation(operation);
            saveOperationMessage(operationMessage);
            ChatManager.getInstance().getChatRepository().refreshMessage(message);

            // 重新load历史消息
            ChatServiceLocator.getChatMessageRepository().searchMessagesAsync(ConversationKey.fromMessage(message), action.getMessageType(),
                    -1, 100, new Callback2() {
                @Override
                public void onCompleted(Object result) {
                    updateFromHistory((List<Message>) result);
                }

                public void updateFromHistory(List<Message> messages) {
                    Logger.info("OperationMessageManager", "getHistoryMessages onCompleted");

                    if (messages != null && messages.size() > 0) {
                        for (Message historyMessage : messages) {
                            String key = action.buildKey(historyMessage);
                            // Only history messages whose key equals this message's object id get
                            // the operation. Each gets a new record that replaces any existing
                            // one, and is then written out and refreshed.
                            if (objectId.equals(key)) {
                                // 重新记录
                                OperationMessage historyOperation = new OperationMessage(historyMessage.getMessageId(), historyMessage.getTargetId(), key, operation);
                                OperationMessageManager.this.operationMessages.put(historyMessage.getMessageId(), historyOperation);
                                OperationMessageManager.this.saveOperationMessage(historyOperation);
                                ChatManager.getInstance().getChatRepository().refreshMessage(historyMessage);
                            }
                        }
                    }
                }

                // Search failures are ignored; the triggering message was already updated above
                // and only the history pass is skipped.
                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    /**
     * Writes one record in its own transaction on the db scheduler. The empty observer discards
     * the result and any error, so a failed write leaves only the in-memory record.
     */
    private void saveOperationMessage(final OperationMessage operationMessage) {
        RxSchedulers.applyDb(
                new io.reactivex.ObservableOnSubscribe<OperationMessage>() {
                    @Override
                    public void subscribe(io.reactivex.ObservableEmitter<OperationMessage> emitter) throws Exception {
                        Logger.info("OperationMessageManager", "saveGroupToLocal : " + operationMessage);

                        Realm database = DatabaseUtils.getDatabase(getOwner().getTargetId());
                        try {
                            database.beginTransaction();
                            database.copyToRealmOrUpdate(operationMessage);
                            database.commitTransaction();
                            emitter.onNext(operationMessage);
                            emitter.onComplete();
                        } catch (Exception e) {
                            emitter.onError(e);
                        } finally {
                            DatabaseUtils.closeQuietly(database);
                        }
                    }
                }
        ).subscribe(AppSchedulers.emptyObserver());
    }

    private OperationMessage getOperationMessage(int messageId) {
        return operationMessages.get(messageId);
    }
}
