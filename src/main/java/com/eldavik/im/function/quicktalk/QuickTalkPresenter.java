/*
 * Drives a quick-talk screen by pushing state from a QuickTalkContract (enabled flag, available
 * and max counts, in-flight request) into a QuickTalkView2, and starting quick-talk requests for
 * the view's user. attach registers on the EventBus and redraws everything; the two subscriber
 * methods then redraw parts of the screen as QuickTalkEvent and ProgressEvent values arrive.
 * tryStart and start both end in requestQuickTalk, whose callback stores the response and clears
 * the in-flight flag, then touches the view only while the presenter is attached and not detached.
 * attach must come first, because most helpers dereference the view without a null check.
 */
package com.eldavik.im.function.quicktalk;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.activities.ActivitiesLocator;
import com.eldavik.im.core.quicktalk.ProgressEvent;
import com.eldavik.im.core.quicktalk.QuickTalkContract;
import com.eldavik.im.core.quicktalk.QuickTalkEvent;
import com.eldavik.im.core.quicktalk.QuickTalkSource;
import com.eldavik.im.core.quicktalk.QuickTalkState;
import com.eldavik.im.core.api.model.QuickTalkResponse;
import com.eldavik.im.core.chat.ChatEntryType;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.util.ChatNavigator;
import com.eldavik.im.core.chat.util.MessageFactory;
import com.eldavik.im.core.component.security.rongcloud.RongCloudManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.db.RealmUser;
import com.eldavik.im.function.conversation.event.LikeAction;
import com.eldavik.im.function.info.EditProfileActivity;
import com.eldavik.im.function.recommend.RecommendItemData;

import io.realm.Realm;
import io.rong.imkit.model.message.RecommendLikeEachMessageContent;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickTalkPresenter {

    private static final String TAG = "QuickTalkPresenter";

    /**
     * Set only by attach and never cleared. getUserId, getRongId and getContext handle null, but
     * the update helpers do not, so they must run after attach.
     */
    private QuickTalkView2 view;
    private QuickTalkContract quickTalkManager;
    /**
     * True from just before startQuickTalk until either callback runs. While it is set, tryStart
     * returns early and updateLoading shows the spinner.
     */
    private boolean requesting;
    /**
     * isActive needs attached true and detached false. Before the first attach, and after detach,
     * the callbacks skip all view work; a later attach clears detached again.
     */
    private boolean attached;
    private boolean detached;

    /**
     * Sent as the "source" of the count report in the non-mutual success path; it stays recommend
     * until setType is called.
     */
    private QuickTalkSource type = QuickTalkSource.recommend;
    /**
     * Last result of startQuickTalk, read by getTalkType; it is null until the first completion.
     */
    private QuickTalkResponse response;

    QuickTalkPresenter() {
        // The contract is looked up once here, and every state read goes through its getState.
        quickTalkManager = ActivitiesLocator.getActivitiesDetail();
    }

    void attach(@NonNull QuickTalkView2 view) {
        attached = true;
        detached = false;
        this.view = view;
        // Registering makes the two @Subscribe methods receive posts on the main thread until
        // detach unregisters them.
        EventBus.getDefault().register(this);
        refreshAll();
    }

    void detach() {
        detached = true;
        EventBus.getDefault().unregister(this);
    }

    /**
     * CooldownChanged only rechecks the start button. CountChanged also redraws the count.
     * EnableStatusChanged redraws everything, including the loading state. Any other value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuickTalkEvent(@NonNull QuickTalkEvent event) {
        Logger.info(TAG, "onQuickTalkEvent : " + event);
        switch (event) {
            case CooldownChanged:
                updateStartButton();
                break;
            case CountChanged:
                updateCount();
                updateStartButton();
                break;
            case EnableStatusChanged:
                refreshAll();
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCooldownProgressEvent(@NonNull ProgressEvent event) {
        Logger.info(TAG, "onCooldownProgressEvent : " + event);
        // The event's progress goes to the view unchanged.
        showCooldown(event.getProgress());
    }

    private boolean isActive() {
        return attached && !detached;
    }

    /**
     * Redraws in a fixed order: enabled look, start button, count, and last the loading state with
     * refresh false, so a request still in flight keeps showing the spinner.
     */
    private void refreshAll() {
        updateEnableState();
        updateStartButton();
        updateCount();
        resetLoading();
    }

    private void showCooldown(int cooldown) {
        view.showCooldown(cooldown);
    }

    private void updateStartButton() {
        QuickTalkView2 v = view;
        QuickTalkState info = quickTalkManager.getState();
        // The button is shown only when the feature is enabled and not every slot is available.
        // For example, 2 of 3 is shown, 3 of 3 is hidden, and a disabled state is hidden whatever
        // the counts.
        if (info.getAvailableCount() < info.getMaxCount() && info.isEnabled()) {
            v.showStartButton();
        } else {
            v.hideStartButton();
        }
    }

    private void updateCount() {
        view.showCount(quickTalkManager.getState().getAvailableCount());
    }

    private void updateEnableState() {
        QuickTalkView2 v = view;
        if (isDisabled()) {
            v.showDisabled();
        } else {
            v.showEnabled();
        }
    }

    private void resetLoading() {
        updateLoading(false);
    }

    private void updateLoading(boolean refresh) {
        QuickTalkView2 v = view;
        // While a request is in flight, showLoading wins whatever refresh is; otherwise the flag
        // passes to setLoading.
        if (isRequesting()) {
            v.showLoading();
        } else {
            v.setLoading(refresh);
        }
    }

    void enterChat() {
        // Does nothing unless active. If the view is visible, it needs a context and both ids to
        // show the QUICK_TALK chat guide and open the private conversation keyed by the rong id,
        // with source quick_talk. If the view is hidden, it posts an event instead.
        if (isActive()) {
            refreshAll();
            if (view != null && view.isVisible()) {
                Context context = QuickTalkPresenter.this.getContext();
                String currentUserId = QuickTalkPresenter.this.getUserId();
                String currentRongId = QuickTalkPresenter.this.getRongId();
                if (context != null && !TextUtils.isEmpty(currentUserId) && !TextUtils.isEmpty(currentRongId)) {
                    ChatServiceLocator.getChatGuideManager().showGuide(ChatEntryType.QUICK_TALK, currentUserId, currentRongId);
                    ChatNavigator.startChatWithSource(QuickTalkPresenter.this.getContext(), ConversationKey.privateOf(currentRongId), MatchMode.quick_talk.name());
                }
            } else {
                // Written fully qualified because the imported QuickTalkEvent is the core enum
                // that this presenter subscribes to; this one carries the user id.
                EventBus.getDefault().post(new com.eldavik.im.function.quicktalk.QuickTalkEvent(getUserId()));
                Logger.info(TAG, "RootView not Visible");
            }
        }
    }

    @NonNull
    private ChatEntryType getTalkType() {
        // LIKE_EACH_OTHER only when a response exists and reports mutual like; otherwise
        // QUICK_TALK, which is also the answer before any response.
        return response != null && response.isLikeEachOther() ? ChatEntryType.LIKE_EACH_OTHER : ChatEntryType.QUICK_TALK;
    }

    void openEditProfile() {
        Intent intent = new Intent();
        // getContext is null without a view, so this needs an attached view.
        intent.setClass(getContext(), EditProfileActivity.class);
        this.getContext().startActivity(intent);
    }

    void tryStart() {
        // Guards run in order: empty user id, then a request in flight, then the contract state.
        String currentUserId = this.getUserId();
        if (TextUtils.isEmpty(currentUserId)) {
            Logger.info(TAG, "startQuickTalk currentUserId is empty");
            return;
        }
        if (isRequesting()) {
            Logger.info(TAG, "startQuickTalk requesting quick talk");
            return;
        }
        QuickTalkState info = quickTalkManager.getState();
        // A disabled state is only logged, and the view is not told anything.
        if (!info.isEnabled()) {
            Logger.info(TAG, "startQuickTalk QuickTalkInfo is not enabled");
        } else if (info.getAvailableCount() <= 0) {
            Logger.info(TAG, "startQuickTalk AvailableCount = " + info.getAvailableCount());
            view.showTime(info.getCooldownRemaining());
        } else if (info.getAvailableCount() <= 0) {
            view.showTime(info.getCooldownRemaining());
        } else if (!this.isQuickTalkReady() || this.isInCooldown()) {
            view.navigateToChat();
        } else {
            requestQuickTalk(true);
        }
    }

    public void start() {
        // Skips tryStart's checks. With refresh false, a non-mutual success goes straight into
        // enterChat.
        requestQuickTalk(false);
    }

    private void requestQuickTalk(final boolean refresh) {
        final String currentUserId = this.getUserId();
        final String currentRongId = this.getRongId();
        // Both ids must be non-empty; if either is empty the request is only logged and never
        // sent.
        if (TextUtils.isEmpty(currentUserId)) {
            Logger.info(TAG, "startQuickTalk currentUserId is empty");
        } else if (TextUtils.isEmpty(currentRongId)) {
            Logger.info(TAG, "startQuickTalk currentRongId is empty");
        } else {
            // The flag is set before resetLoading so that updateLoading sees it and shows the
            // spinner.
            setRequesting(true);
            resetLoading();
            quickTalkManager.startQuickTalk(currentUserId, new Callback2<QuickTalkResponse>() {
                @Override
                public void onCompleted(QuickTalkResponse response) {
                    Logger.info(TAG, "startQuickTalk onCompleted : "
                            + "isLikeEachOther=" + response.isLikeEachOther() + ", isSuccess=" +  response.isSuccess());
                    // The flag is cleared and the response stored before the active check, so the
                    // presenter state is current even after detach.
                    setRequesting(false);
                    QuickTalkPresenter.this.response = response;
                    if (response.isSuccess()) {
                        // A successful response posts a LikeAction even when the presenter is no
                        // longer active.
                        EventBus.getDefault().post(new LikeAction(LikeAction.LikeType.Like, false));
                    }
                    // Everything below touches the view, so it stops here once detached.
                    if (!isActive()) {
                        return;
                    }
                    if (response.isSuccess()) {
                        if (response.isLikeEachOther()) {
                            resetLoading();
                            // Mutual-like path: switch the Rong user mode to customized, show the
                            // guide (LIKE_EACH_OTHER, since the response is already stored), then
                            // send the like-each message with the current user's info to
                            // currentRongId.
                            RongCloudManager.getInstance().setUser(MatchMode.customized);
                            ChatServiceLocator.getChatGuideManager().showGuide(getTalkType(), currentUserId, currentRongId);
                            RecommendLikeEachMessageContent messageContent = new RecommendLikeEachMessageContent();

                            messageContent.setUserInfo(UserManager.getInstance().getCurrentUser().toUserInfo());

                            ChatServiceLocator.getChatMessageRepository().sendMessage(MessageFactory.createMessage(Conversation.ConversationType.PRIVATE, currentRongId, messageContent));

                            // The Realm instance lives only long enough to build the match data.
                            // create copies the nick name and first avatar into plain objects, so
                            // data can still be used after close.
                            Realm realm = Realm.getDefaultInstance();
                            RecommendItemData data = RecommendItemData.create(realm.where(RealmUser.class).equalTo("id", currentUserId).findFirst(), currentUserId, currentRongId);
                            realm.close();

                            if (view.isVisible()) {
                                view.showMatch(data);
                            }
                        } else {
                            // Non-mutual success records one quick_talk_event count, tagged with
                            // the current source.
                            ReportManager.getInstance().newBuilder()
                                    .setType("count")
                                    .put("event", "quick_talk_event")
                                    .put("source", getType().name())
                                    .put("count", 1)
                                    .send();
                            // Go to chat with a match
                            if (view.isVisible()) {
                                // With requesting now false, this calls setLoading(refresh).
                                // refresh true (from tryStart) stops here; refresh false (from
                                // start) goes on into enterChat.
                                updateLoading(refresh);
                                if (!refresh) {
                                    enterChat();
                                }
                            } else {
                                // When the view is hidden, the match is announced by event and the
                                // loading state is cleared.
                                EventBus.getDefault().post(new com.eldavik.im.function.quicktalk.QuickTalkEvent(currentUserId));
                                resetLoading();
                            }
                        }
                    } else {
                        // An unsuccessful response shows the server cooldown, narrowed to int, and
                        // then redraws the whole screen.
                        view.showCooldown((int) response.getCooldown());
                        refreshAll();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // The flag is cleared even when inactive, so a later tryStart is not blocked;
                    // the toast and redraw need an active presenter.
                    setRequesting(false);
                    Logger.error(TAG, "startQuickTalk onError", ex);
                    if (isActive()) {
                        Toast.makeText(QuickTalkPresenter.this.getContext(), R.string.tips_network_error, Toast.LENGTH_SHORT).show();
                        refreshAll();
                    }
                }
            });
        }
    }

    String getUserId() {
        // Returns an empty string when there is no view, which tryStart and requestQuickTalk treat
        // as a missing id.
        return view != null ? view.getCurrentUserId() : "";
    }

    String getRongId() {
        return view != null ? view.getCurrentRongId() : "";
    }

    Context getContext() {
        return view != null ? view.getContext() : null;
    }

    /**
     * Returns getAvailableCount from the state.
     */
    int getAvailableCount() {
        return quickTalkManager.getState().getAvailableCount();
    }

    public boolean isRequesting() {
        return requesting;
    }

    public boolean isQuickTalkReady() {
        return quickTalkManager.getState().isFaceStatus();
    }

    public boolean isInCooldown() {
        return quickTalkManager.getState().isFirstUse();
    }

    boolean isDisabled() {
        return !quickTalkManager.getState().isEnabled();
    }

    private void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public void setType(@NonNull QuickTalkSource type) {
        this.type = type;
    }

    @NonNull
    public QuickTalkSource getType() {
        return type;
    }

    /**
     * The screen contract; the user id and rong id read above come through the UserInfoProvider it
     * extends.
     */
    public interface QuickTalkView2 extends UserInfoProvider {

        void showCooldown(int cooldown);

        void showTime(long time);

        void showMatch(RecommendItemData data);

        void setLoading(boolean refresh);

        void showStartButton();

        void showCount(int availableCount);

        void hideStartButton();

        void showLoading();

        void showDisabled();

        void showEnabled();

        void navigateToChat();

        Context getContext();

        boolean isVisible();
    }
}
