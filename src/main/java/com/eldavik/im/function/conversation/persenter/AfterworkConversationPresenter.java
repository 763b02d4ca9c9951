package com.eldavik.im.function.conversation.persenter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.event.ChatEvent.ConversationUnreadAfterReadTimeEvent;
import com.eldavik.im.core.chat.model.ActivityGroupBody;
import com.eldavik.im.core.chat.model.ActivityPushConversation;
import com.eldavik.im.core.chat.model.GroupType;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.afterwork.AfterworkDashboardActivity;
import com.eldavik.im.function.afterwork.AfterworkGroupChatGuider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Group title presenter that adds an activity icon linking to the afterwork dashboard, with a
 * red-point badge for unread activity pushes and an onboarding guide anchored on the icon.
 */
public class AfterworkConversationPresenter extends GroupTitlePresenter {
    private AfterworkGroupChatGuider afterworkHelper;
    private ImageView activityIcon;

    public AfterworkConversationPresenter(ConversationKey key, GroupType model) {
        super(key, model);
    }

    @Override
    protected void updateTitle() {
        super.updateTitle();

        // getImageView may return null here, but the check further down calls getViewTreeObserver
        // on it without a null check and would throw.
        activityIcon = conversationView.getImageView();
        if (activityIcon != null) {
            activityIcon.setVisibility(View.VISIBLE);
            activityIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (group == null || !(group.getBody() instanceof ActivityGroupBody)) {
                        return;
                    }

                    ActivityGroupBody activityGroupBody = (ActivityGroupBody) group.getBody();
                    // Exceptions from starting the dashboard are swallowed, so a failed start
                    // leaves the click with no effect.
                    try {
                        if (!TextUtils.isEmpty(activityGroupBody.getActivityId())) {
                            AfterworkDashboardActivity.start(getActivity(), activityGroupBody.getActivityId());
                        }
                    } catch(Exception e) { }
                }
            });

            loadMembers();
        }

        if (group != null && getActivity() != null && conversationView.getImageView().getViewTreeObserver() != null) {
            boolean isMine = false;
            if (group.getOwnerId() != null && group.getOwnerId().equals(UserManager.getInstance().getUserId())) {
                isMine = true;
            }

            // The guider and its layout listener are created once. Later title updates reuse them,
            // so isMine is fixed at first creation.
            if (afterworkHelper == null) {
                afterworkHelper = new AfterworkGroupChatGuider(getActivity(), getActivity().findViewById(R.id.layout_root_base), conversationView.getImageView(), isMine);
                conversationView.getImageView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // startGuide runs on every global layout pass, so it can be called many
                        // times.
                        refreshAfterwork();
                    }
                });
            }
        }

        refreshAfterwork();
    }

    /**
     * Chooses the icon with or without the red point from the unread count since read for this
     * group's activity. Groups without an activity id leave the icon unchanged.
     */
    private void loadMembers() {
        if (group == null || !(group.getBody() instanceof ActivityGroupBody)) {
            return;
        }

        ActivityGroupBody body = ((ActivityGroupBody) group.getBody());
        if (!TextUtils.isEmpty(body.getActivityId()) && activityIcon != null) {
            ActivityPushConversation conversation = ChatServiceLocator.getActivityPushService().getConversation(body.getActivityId());
            if (conversation != null && conversation.getUnreadCountSinceRead() > 0) {
                activityIcon.setImageResource(R.drawable.ic_menu_activity_with_red_point);
            } else {
                activityIcon.setImageResource(R.drawable.ic_menu_activity);
            }
        }
    }

    /**
     * Delivered on the main thread because it changes the icon image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationUnreadCountAfterReadTimeEvent(ConversationUnreadAfterReadTimeEvent event) {
        Logger.info("AfterworkConversationPresenter", "onConversationUnreadCountAfterReadTimeEvent");
        loadMembers();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        refreshAfterwork();
    }

    private void refreshAfterwork() {
        if (afterworkHelper != null) {
            afterworkHelper.startGuide();
        }
    }
}
