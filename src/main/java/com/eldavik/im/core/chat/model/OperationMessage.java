package com.eldavik.im.core.chat.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class OperationMessage extends RealmObject {

    @PrimaryKey

    private int messageId;

    private String targetId;    //会话id

    private String objectId;

    private Operation operation; //消息相关的操作

    public OperationMessage() {
    }

    public OperationMessage(int id, String targetId, String objectId, Operation operation) {
        this.messageId = id;
        this.targetId = targetId;
        this.objectId = objectId;
        this.operation = operation;
    }

    public void setMessageId(int id) {
        realmSet$messageId(id);
    }

    public int getMessageId() {
        return realmGet$messageId();
    }

    public String getTargetId() {
        return realmGet$targetId();
    }

    public void setTargetId(String targetId) {
        realmSet$targetId(targetId);
    }

    public Operation getOperation() {
        return realmGet$operation();
    }

    public void setOperation(Operation operation) {
        realmSet$operation(operation);
    }

    public void setObjectId(String objectId) {
        realmSet$objectId(objectId);
    }

    public String getObjectId() {
        return realmGet$objectId();
    }

    @Override
    public String toString() {
        return "OperationMessage(messageId=" + realmGet$messageId() + ", targetId=" + realmGet$targetId() + ", objectId=" + realmGet$objectId() + ", operation=" + realmGet$operation() + ")";
    }

    public int realmGet$messageId() {
        return messageId;
    }

    public String realmGet$objectId() {
        return objectId;
    }

    public Operation realmGet$operation() {
        return operation;
    }

    public String realmGet$targetId() {
        return targetId;
    }

    public void realmSet$messageId(int messageId) {
        this.messageId = messageId;
    }

    public void realmSet$objectId(String objectId) {
        this.objectId = objectId;
    }

    public void realmSet$operation(Operation operation) {
        this.operation = operation;
    }

    public void realmSet$targetId(String targetId) {
        this.targetId = targetId;
    }
}
