package com.eldavik.im.core.chat.card;

import android.content.Context;

import com.eldavik.im.lifecycle.Component;

import io.rong.imkit.model.UIMessage;

/**
 * Card features that the chat layer calls into, supplied as a Component.
 */
public interface ChatCardCallbacks extends Component{

    void showCardStatus(int state, int anim, Context context);

    /**
     *显示邀聊卡选择
     */
    void showCardSelector(Context context, CardDialogListener mListener, UIMessage targetMessage);

    /**
     * 展开某邀聊的详情页
     */
    void openCardDetail(Context context, String cardId);

    /**
     * 发送卡片
     */
    void shareCard(CardInviteInfo info, Context context, float imgScale, float contentScale);

    void dismissCard(String targetCardId);

    /**
     * 更新卡片状态
     */
    void updateCardState(String cardId, int state);

    void sendCardStatus(String cardId, int statusCode, String targetId);

    /**
     * 邀聊冷却时间
     */
    void searchCards(String targetId, CardCoolDownCallback callback);

    /**
     * 搜索某张邀聊卡片(ID)
     */
    void searchCard(String cardId, CardSearchCallback callback);

    /**
     * 邀聊卡状态变更
     */
    void markCardState(String cardId, int state);

    /**
     * 清空邀聊卡片
     */
    void clearCards();

    /**
     * 邀聊卡是否已经展示
     */
    boolean hasCardsShown();


    /**
     * Receives the card picked in the selector opened by showCardSelector.
     */
    public interface CardDialogListener {
        void onCardSelected(CardInviteInfo cardInfo, String cardId);
    }

    /**
     * Result of searchCards, reported as a single int status.
     */
    public interface CardCoolDownCallback{
        void coolDownResult(int status);
    }

    /**
     * Result of searchCard, delivered as a code plus a key string.
     */
    public interface CardSearchCallback {
        void onSearchResult(int code, String searchKey);
    }

    /**
     * Nested in an interface, so this class is implicitly static and can be created without an
     * outer instance. toString lists all three fields for logging.
     */
    public class CardStatusChangeEvent{
        public String inviteUid;
        public int status;
        public String receiverUserId;

        @Override
        public String toString() {
            return "CardStatusChangeEvent{" +
                    "inviteUid='" + inviteUid + '\'' +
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
