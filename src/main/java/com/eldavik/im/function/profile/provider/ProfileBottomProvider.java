/*
 * Builds the bottom bar of a profile screen, with a like button and a send-message button, and
 * keeps it in step with the bound RealmUser through onUserUpdated, which the base class runs on
 * bind and on each Realm change. createView must run before any bind that reaches onUserUpdated,
 * because that method uses rootView, chatText and likeImage. A like tap swaps the icon before the
 * server answers and then calls UserManager. Its callback writes the flag to Realm, may open a
 * chat on a mutual like, and posts events on EventBus, while a rejection puts back the earlier
 * icon. A send tap reports an analytics event when hosted in ProfileActivity and always opens a
 * private chat keyed by the user's RongCloud id.
 */
package com.eldavik.im.function.profile.provider;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.activities.ActivitiesLocator;
import com.eldavik.im.core.chat.ChatEntryType;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.util.ChatNavigator;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.LikeUserResponseModel;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.function.conversation.event.LikeAction;
import com.eldavik.im.function.info.widget.LikeGuideDialog;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.profile.model.ProfileEvent;
import com.eldavik.im.function.profile.widget.ProfileView;

import io.realm.Realm;
import io.rong.imkit.model.message.LikeEachContent;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * Implements ProfileViewBinder so it can receive the ProfileView whose bottom padding it adjusts
 * to make room for this bar.
 */
public class ProfileBottomProvider extends ProfileProvider implements View.OnClickListener, ProfileProviderFactory.ProfileViewBinder {

    private Context context;
    private ViewGroup rootView;
    private View likeButton;
    private View sendButton;
    /**
     * Null until bindProfileView is called; while null, onUserUpdated skips the padding step.
     */
    private ProfileView profileView;
    private TextView chatText;
    private ImageView likeImage;
    /**
     * Supplied by the caller; the like and unlike callbacks write the like flag through it and
     * then pass it to DatabaseUtils.closeRealm.
     */
    private Realm realm;

    public ProfileBottomProvider(Realm realm) {
        this.realm = realm;
    }

    @Override
    public void bindProfileView(ProfileView profileView) {
        this.profileView = profileView;
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        // Inflated with a null parent, so the layout params of the XML root take effect only once
        // the caller adds the view to a container.
        rootView = ((ViewGroup)LayoutInflater.from(context).inflate(R.layout.layout_profile_bottom, null));
        likeButton = rootView.findViewById(R.id.info_btn_like);
        sendButton = rootView.findViewById(R.id.info_btn_send);
        chatText = (TextView) rootView.findViewById(R.id.chat_text);
        likeImage = (ImageView) rootView.findViewById(R.id.like_btn_image);
        likeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onUserUpdated() {
        // Stops once the hosting BaseActivity is destroyed, so a late Realm change notice does not
        // touch the views of a finished screen.
        if (isContextDestroyed()) return;
        //没有点赞按钮
        if (user.getId().equals(UserManager.getInstance().getCurrentUser().getId())) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            if (profileView != null) {
                profileView.setPadding(0, 0, 0, context.getResources()
                        .getDimensionPixelSize(R.dimen.bottom_rectangle_button_height));
            }
        }

        // The label is begin_talk when the dating activity is enabled for this user id, otherwise
        // the generic message label.
        if (ActivitiesLocator.getActivitiesSettings().isDatingActivityEnabled(user.getId())) {
            chatText.setText(context.getResources().getString(R.string.begin_talk));
        } else {
            chatText.setText(context.getResources().getString(R.string.message));
        }
        // icon_interesting_8 marks the liked state and icon_interesting_1 the unliked state; both
        // rollbacks below reuse these two drawables.
        if(user.getUserBase().isLike_it()){
            likeImage.setImageResource(R.drawable.icon_interesting_8);
        }else{
            likeImage.setImageResource(R.drawable.icon_interesting_1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_btn_like:
                // Ignores taps before a user is bound or while its base record is missing.
                if (user == null || user.getUserBase() == null) return;
                //喜欢或者取消喜欢
                if (!user.getUserBase().isLike_it()) {
                    // The preference flag is written before the guide dialog is shown, so the
                    // guide appears at most once while the default preferences keep that flag.
                    boolean likeTipShown = PreferenceHelper.getDefault().getBoolean("is_like_tip_shown", false);
                    if (!likeTipShown) {
                        PreferenceHelper.getDefault().putBoolean("is_like_tip_shown", true);
                        LikeGuideDialog dialog = new LikeGuideDialog();
                        dialog.setNickname(user.getUserBase().getNickName());
                        dialog.setGender(user.getUserBase().getGender());
                        // The cast requires the provider to have been created with a BaseActivity
                        // context.
                        dialog.show(((BaseActivity) context).getFragmentManager(), "dialog");
                    }
                    // The request goes out and the animated icon appears at once, before the
                    // server answers; like() puts back the unliked icon if the request fails.
                    like();
                    likeImage.setImageResource(R.drawable.profile_like_animation);
                    ((AnimationDrawable)likeImage.getDrawable()).start();
                    if(context instanceof ProfileActivity) {
                        ProfileActivity activity = (ProfileActivity)context;
                        // The click report is sent only when both the scene type and the profile
                        // page are known.
                        if(activity.getSceneType() != null && activity.getProfilePage() != null) {
                            ReportManager.getInstance()
                                    .newBuilder()
                                    .setCategory("custom_profile")
                                    .put("event", "event_click_custom_profile_like_btn")
                                    .put("scene_type", activity.getSceneType().getKey())
                                    .put("profile_page", activity.getProfilePage())
                                    .send();
                        }

                        // Profiles opened from Search add a count event. source is set only for a
                        // non-negative topic filter tag; for example, tag 3 gives
                        // topic_filter_tag_3.
                        if (activity.getSource() == ProfileActivity.ProfileSource.Search) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("event", "match_list_enter_profile_like");
                            map.put("count", 1);
                            map.put("extra", user.getId());

                            if (activity.getTopicFilterTag() >= 0) {
                                map.put("source", "topic_filter_tag_" + activity.getTopicFilterTag());
                            }

                            ReportManager.getInstance().report("count", map);
                        }
                    }
                } else {
                    // The unliked icon is shown at once; unlike() restores icon_interesting_8 if
                    // the server rejects the request or it fails.
                    unlike();
                    likeImage.setImageResource(R.drawable.icon_interesting_1);
                }
                break;
            case R.id.info_btn_send:
                if (user == null || user.getUserBase() == null) return;
                //发消息
                if(context instanceof ProfileActivity) {
                    HashMap<String, Object> event = new HashMap<>();
                    event.put("event", "profile_page_to_chat");
                    event.put("count", 1);
                    event.put("target_user_id", user.getId());

                    ProfileActivity profileActivity = (ProfileActivity)context;
                    ProfileActivity.ProfileSource source = profileActivity.getSource();
                    if (profileActivity.getSceneType() != null) {
                        event.put("scene_type", profileActivity.getSceneType().getKey());
                    }

                    if (!TextUtils.isEmpty(profileActivity.getProfilePage())) {
                        event.put("profile_page", profileActivity.getProfilePage());
                    }

                    // Each known ProfileSource maps to a fixed label. A Search source without a
                    // tag, or any unlisted source, leaves source unset.
                    if (source == ProfileActivity.ProfileSource.TantanPage) {
                        event.put("source", "tantan");
                    } else if (source == ProfileActivity.ProfileSource.Search) {
                        if (profileActivity.getTopicFilterTag() >= 0) {
                            event.put("source", "topic_filter_tag_" + profileActivity.getTopicFilterTag());
                        }
                    } else if (source == ProfileActivity.ProfileSource.ViewSquare) {
                        event.put("source", "point");
                    } else if (source == ProfileActivity.ProfileSource.PersonalId) {
                        event.put("source", "personal_id");
                    } else if (source == ProfileActivity.ProfileSource.Other) {
                        event.put("source", "none");
                    }

                    ReportManager.getInstance().report("source", event);
                    // showGuide receives the activity's chat entry type and both of the user's ids
                    // before the chat screen starts.
                    ChatServiceLocator.getChatGuideManager().showGuide(profileActivity.getChatEntryType(), user.getId(), user.getUserBase().getRongCloudId());
                }
                // The scene key comes from the activity's MatchMode; a host that is not a
                // ProfileActivity yields MatchMode.toKey(null).
                ChatNavigator.startChatWithSource(context,
                        ConversationKey.privateOf(user.getUserBase().getRongCloudId()),
                        getSceneKey());
                break;
        }
    }

    private String getSceneKey() {
        return MatchMode.toKey(getSceneInfo());
    }

    /**
     * Null outside ProfileActivity; like() passes this value to likeUser as the scene.
     */
    private MatchMode getSceneInfo() {
        return context instanceof ProfileActivity ? ((ProfileActivity) context).getMatchMode() : null;
    }

    private void like() {
        // The id is captured now, so the log line and the RequestUserData refresh name the user
        // who was tapped, even if bind swaps the user before the reply arrives.
        final String userId = user.getId();
        UserManager.getInstance().likeUser(userId, getSceneInfo(), new ResultCallback<LikeUserResponseModel>() {
            @Override
            public void onSuccess(final LikeUserResponseModel result) {
                // Drops the reply if the host activity was destroyed while the request was
                // pending.
                if ((context instanceof ProfileActivity) &&
                        ((ProfileActivity) context).isDestroyed()) return;

                if (result != null && result.isSuccess()) {
                    TaggedLogger.getInstance().debug("ProfileBottomLayoutProvider", "like id: " + userId);

                    if (user != null && user.getUserBase() != null) {
                        // The write starts only if realm.isClosed() is false. In that case the local like
                        // flag stays unset, and the RequestUserData event below is what refreshes
                        // it.
                        if (!realm.isClosed()) {
                            realm.beginTransaction();
                            user.getUserBase().setLike_it(true);
                            DatabaseUtils.closeRealm(realm);
                        }
                    }

                    // Only when the other user already likes back and this is the first like does
                    // this branch run: it sends a LikeEachContent message from the current user,
                    // shows the follow-each-other guide and opens the chat. A repeated mutual like
                    // does none of this.
                    if (result.other_like_me) {
                        if (result.first_time_like_it) {
                            final LikeEachContent content = new LikeEachContent();
                            Message message = Message.obtain(user.getUserBase().getRongCloudId(), Conversation.ConversationType.PRIVATE, content);
                            message.getContent().setUserInfo(UserManager.getInstance().getCurrentUser().toUserInfo());
                            ChatServiceLocator.getChatGuideManager().showGuide(ChatEntryType.FOLLOW_EACH_OTHER, user.getUserBase().getId(), user.getUserBase().getRongCloudId());
                            ChatServiceLocator.getChatMessageRepository().sendMessage(message, null);
                            ChatNavigator.startChatWithSource(context,
                                    ConversationKey.privateOf(user.getUserBase().getRongCloudId()),
                                    getSceneKey());
                        }
                    }

                    // Every successful like posts a LikeAction and then asks for fresh data for
                    // this user id through a RequestUserData ProfileEvent.
                    postConversationEvent(LikeAction.LikeType.Like, result.other_like_me, result.first_time_like_it);
                    ProfileEvent event = new ProfileEvent(ProfileEvent.ProfileEventType.RequestUserData);
                    event.putExtra("id", userId);
                    EventBus.getDefault().post(event);
                } else {
                    // A rejected like shows the generic network error only when the server sent a
                    // message, and in every case it resets the icon to unliked.
                    if (result != null && result.getMessage() != null) {
                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    likeImage.setImageResource(R.drawable.icon_interesting_1);
                }
            }

            @Override
            public void onFailure(LikeUserResponseModel errorResponse, Throwable e) {
                // A failed request undoes the optimistic animation by showing the unliked icon
                // again.
                if (errorResponse != null && errorResponse.getMessage() != null) {
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                likeImage.setImageResource(R.drawable.icon_interesting_1);
            }
        });
    }

    /**
     * Mirrors like(), but the rollback restores the liked icon. Server messages are shown as they
     * are, and the Realm write is skipped once the realm is closed.
     */
    private void unlike() {
        final String userId = user.getId();
        // Unlike sends no scene info, in contrast to likeUser.
        UserManager.getInstance().unlikeUser(userId, new ResultCallback<LikeUserResponseModel>() {
            @Override
            public void onSuccess(final LikeUserResponseModel result) {
                if ((context instanceof ProfileActivity) &&
                        ((ProfileActivity) context).isDestroyed()) return;

                if (result != null && result.isSuccess()) {
                    TaggedLogger.getInstance().debug("ProfileBottomLayoutProvider", "unlike id: " + userId);

                    if (user != null && user.getUserBase() != null) {
                        if (!realm.isClosed()) {
                            realm.beginTransaction();
                            user.getUserBase().setLike_it(false);
                            DatabaseUtils.closeRealm(realm);
                        }
                    }

                    // A successful unlike posts an Unlike LikeAction but no RequestUserData
                    // refresh.
                    postConversationEvent(LikeAction.LikeType.Unlike, result.other_like_me, result.first_time_like_it);
                } else {
                    if (result != null && result.getMessage() != null) {
                        Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    likeImage.setImageResource(R.drawable.icon_interesting_8);
                }
            }

            @Override
            public void onFailure(LikeUserResponseModel errorResponse, Throwable e) {
                if (errorResponse != null && errorResponse.getMessage() != null) {
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                // Puts back the liked icon that onClick replaced.
                likeImage.setImageResource(R.drawable.icon_interesting_8);
            }
        });
    }

    /**
     * Posts a LikeAction built from the type and the first-time flag on the default EventBus.
     */
    private void postConversationEvent(LikeAction.LikeType type, boolean isMatch, boolean first) {
        LikeAction action = new LikeAction(type, first);
        EventBus.getDefault().post(action);
    }
}
