/*
 * Abstract base for conversation screens. It holds the conversation key, a PresenterView supplied
 * by the screen, and the target id and type parsed from the launching intent. handleIntent parses
 * the intent first and then calls the subclass's loadData. The lifecycle hooks are empty so that
 * subclasses override only the ones they need. setView must be called before anything reaches
 * getActivity, which dereferences the view.
 */
package com.eldavik.im.function.conversation.persenter;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.base.activity.BaseActivity;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;

import io.rong.imkit.fragment.MessageInputFragment;
import io.rong.imkit.fragment.MessageListFragment;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

public abstract class ConversationPresenter {
    private final ConversationKey conversation;

    protected ConversationPresenter(ConversationKey conversation) {
        this.conversation = conversation;
    }

    public ConversationKey getConversation() {
        return conversation;
    }

    protected PresenterView view;

    public void setView(PresenterView view) {
        this.view = view;
    }

    /**
     * Throws if setView was not called. It may return null if the view has no activity.
     */
    protected BaseActivity getActivity() {
        return view.getActivity();
    }

    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void onViewReady() {

    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityStart() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityResult(int requestCode, Intent data) {
    }

    /**
     * Parsing must come first because loadData implementations read getTargetId and
     * conversationType.
     */
    public void handleIntent(Intent intent) {
        parseIntentData(intent);
        loadData();
    }

    private String targetId;

    protected Conversation.ConversationType conversationType;

    public String getTargetId() {
        return targetId;
    }

    /**
     * Example: a data URI ending in "/group?targetId=42" gives targetId "42" and type GROUP.
     * Locale.US keeps the uppercasing independent of the device locale. A segment with no matching
     * enum constant makes valueOf throw IllegalArgumentException.
     */
    public void parseIntentData(Intent intent) {
        targetId = intent.getData().getQueryParameter("targetId");
        conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
        Logger.info("ConversationPresenter", "getIntentData mTargetId = " + targetId);

    }

    public abstract void openSettings();

    protected abstract void loadData();

    /**
     * The conversation counts as muted only for the DO_NOT_DISTURB status. Every other status
     * returns false.
     */
    protected boolean isDoNotDisturb() {
        return ChatServiceLocator.getConversationApi().getNotificationStatus(getConversation()) == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
    }

    /**
     * Implemented by the conversation screen. It gives presenters access to widgets, fragments and
     * feedback methods without knowing the concrete activity.
     */
    public interface PresenterView {

        AsyncImageViewV2 getAsyncImageView();

        ImageView getImageView();

        ViewGroup getContainer();

        BaseActivity getActivity();

        boolean isActive();

        MessageListFragment getMessageListFragment();

        MessageInputFragment getMessageInputFragment();

        void showMessage(String msg);

        void setLoading(boolean success, String stringByStatus);

        TextView getTitleView();

        TextView getSubtitleView();
    }

}
