package com.eldavik.im.core.chat.card;

import android.content.Context;

import com.eldavik.im.lifecycle.Component;

import io.rong.imkit.model.UIMessage;

/**
 * Card features that the chat layer calls into, supplied as a Component.
 */
public interface ChatCardCallbacks extends Component{

    void startCardGuide(int x, int y, Context context);

    /**
     *显示邀聊卡选择
     */
    void showCardDialog(Context context, CardDialogListener mListener, UIMessage targetMessage);

    /**
     * Shows a message with a single confirm button.
     */
    void showConfirmDialog(Context context, String message);

    /**
     * 展开某邀聊的详情页
     */
    void startShareCardActivity(CardInviteInfo info, Context context, float positionX, float positionY);

    void onCardGuideClicked(String targetId);

    /**
     * 更新卡片状态
     */
    void updateStatus(String cardId, int state);

    void updateReceiverId(String cardId, int statusCode, String targetId);

    /**
     * 邀聊冷却时间
     */
    void checkCoolDown(String targetId, CardCoolDownCallback callback);

    /**
     * 搜索某张邀聊卡片(ID)
     */
    void queryCardStatus(String cardId, CardSearchCallback callback);

    /**
     * 邀聊卡状态变更
     */
    void updateAcceptId(String cardId, int acceptMessageId);

    /**
     * Reports that an invitation was refused.
     */
    void reportCardRefused();

    /**
     * True until the card guide has been shown once.
     */
    boolean shouldShowCardGuide();


    /**
     * Receives the card picked in the selector opened by showCardDialog.
     */
    public interface CardDialogListener {
        void onCardSelected(CardInviteInfo cardInfo, String cardId);
    }

    /**
     * Result of checkCoolDown, reported as a single int status.
     */
    public interface CardCoolDownCallback{
        void coolDownResult(int status);
    }

    /**
     * Result of queryCardStatus, delivered as a code plus a key string.
     */
    public interface CardSearchCallback {
        void onSearchResult(int code, String searchKey);
    }

    /**
     * Nested in an interface, so this class is implicitly static and can be created without an
     * outer instance. toString lists all three fields for logging.
     */
    public class CardTimeOutEvent{
        public String inviteMessageId;
        public int status;
        public String receiverUserId;

        @Override
        public String toString() {
            return "CardTimeOutEvent{" +
                    "inviteMessageId='" + inviteMessageId + '\'' +
                    ", status=" + status +
                    ", receiverUserId='" + receiverUserId + '\'' +
                    '}';
        }
    }

    /**
     * Immutable: the uid is fixed at construction.
     */
    public class CardGuideClickEvent {
        private final String uid;

        public CardGuideClickEvent(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }
    }
}
