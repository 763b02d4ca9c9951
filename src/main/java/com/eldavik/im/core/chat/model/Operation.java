package com.eldavik.im.core.chat.model;

import io.realm.RealmObject;
import io.rong.imkit.model.message.ActivityCheckDeadlineContent;
import io.rong.imkit.model.message.ApplyIntoGroupContent;
import io.rong.imkit.model.message.InviteIntoGroupContent;
import io.rong.imlib.model.Message;

public class Operation extends RealmObject {

    public enum OperationStatus {
        Operatable("operatable"),
        Confirmed("confirmed"),
        Delayed("delayed");

        private final String value;

        private OperationStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static OperationStatus fromValue(String value) {
            for (OperationStatus status : values()) {
                if (status.getValue().equals(value)) {
                    return status;
                }
            }
            return OperationStatus.Operatable;
        }
    }

    public enum GroupApplyState {
        Operatable("operatable"),
        Agreed("agreed"),
        Refused("refused");

        private final String value;

        private GroupApplyState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static GroupApplyState fromValue(String value) {
            for (GroupApplyState state : values()) {
                if (state.getValue().equals(value)) {
                    return state;
                }
            }
            return GroupApplyState.Operatable;
        }
    }

    public enum GroupInviteState {
        Operatable("operatable"),
        Agreed("agreed"),
        Refused("refused");

        private final String value;

        private GroupInviteState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static GroupInviteState fromValue(String value) {
            for (GroupInviteState state : values()) {
                if (state.getValue().equals(value)) {
                    return state;
                }
            }
            return GroupInviteState.Operatable;
        }
    }

    public static Operation from(Operation operation) {
        return operation != null ? new Operation(operation.getAction(), operation.getValue()) : null;
    }

    public enum OperationAction {
        None("none", "") {
            @Override
            public String buildKey(Message message) {
                return "";
            }
        },
        InviteIntoGroup("inviteIntoGroup", "RuGu:GroupMemberInvited") {
            @Override
            public String buildKey(Message message) {
                if (message.getContent() instanceof InviteIntoGroupContent) {
                    InviteIntoGroupContent messageContent = (InviteIntoGroupContent) message.getContent();
                    if (messageContent.inviter != null && messageContent.group != null) {
                        return messageContent.group.id + "_" + messageContent.inviter.id;
                    }
                }
                return "";
            }
        },
        ApplyIntoGroup("applyIntoGroup", "RuGu:GroupMemberApply") {
            @Override
            public String buildKey(Message message) {
                if (message.getContent() instanceof ApplyIntoGroupContent) {
                    ApplyIntoGroupContent messageContent = (ApplyIntoGroupContent) message.getContent();
                    if (messageContent.applicant != null && messageContent.group != null) {
                        return messageContent.group.id + "_" + messageContent.applicant.id;
                    }
                }
                return "";
            }
        },
        ActivityCheckDeadLine("ActivityCheckDeadLine", "RuGu:ActivityCheckDeadline") {
            @Override
            public String buildKey(Message message) {
                if (message.getContent() instanceof ActivityCheckDeadlineContent) {
                    ActivityCheckDeadlineContent messageContent = (ActivityCheckDeadlineContent) message.getContent();
                    if (messageContent.activity != null && messageContent.activity.id != null) {
                        return messageContent.activity.id;
                    }
                }
                return "";
            }
        };

        private final String name;
        private final String messageType;

        private OperationAction(String name, String messageType) {
            this.name = name;
            this.messageType = messageType;
        }

        public String getName() {
            return name;
        }

        public String getMessageType() {
            return messageType;
        }

        public static OperationAction fromName(String name) {
            for (OperationAction op : values()) {
                if (op.getName().equals(name)) {
                    return op;
                }
            }
            return None;
        }

        public abstract String buildKey(Message message);
    }

    private String action;
    private String value;
    private String extra;

    public Operation() {
    }

    public Operation(String action, String value) {
        this.action = action;
        this.value = value;
    }

    public String getAction() {
        return realmGet$action();
    }

    public void setAction(String action) {
        realmSet$action(action);
    }

    public String getValue() {
        return realmGet$value();
    }

    public void setValue(String value) {
        realmSet$value(value);
    }

    public void setExtra(String extra) {
        realmSet$extra(extra);
    }

    public String getExtra() {
        return realmGet$extra();
    }

    public static OperationAction getActionFrom(Operation operation) {
        return operation != null ? OperationAction.fromName(operation.getAction()) : OperationAction.None;
    }

    @Override
    public String toString() {
        return "Operation(action=" + realmGet$action() + ", value=" + realmGet$value() + ", extra=" + realmGet$extra() + ")";
    }

    public String realmGet$action() {
        return action;
    }

    public String realmGet$extra() {
        return extra;
    }

    public String realmGet$value() {
        return value;
    }

    public void realmSet$action(String action) {
        this.action = action;
    }

    public void realmSet$extra(String extra) {
        this.extra = extra;
    }

    public void realmSet$value(String value) {
        this.value = value;
    }
}
