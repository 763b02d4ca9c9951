/*
 * Builds and fills the header of one message's detail page inside ArticleMessageActivity: the
 * poster's avatar, name, gender badge, match rate and text, a like button, and up to three voters.
 * createView must run first, because it captures the context, the activity's Realm and the content
 * manager, and binds the child views. bindView then shows any cached detail, loads a fresh one,
 * and reports the outcome through loadState and the callback. Liking is optimistic: the button
 * flips at once and flips back if the request fails. Voter rows are rebuilt from
 * MessageDataUpdated events handled in onTodayEventReceived.
 */
package com.eldavik.im.function.today.viewpoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.eldavik.im.R;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.component.security.user.model.LikeUserResponseModel;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.manager.DailyContentManager;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.today.model.DailyContentViewPointDetailModel;
import com.eldavik.im.core.network.today.model.MessagePosterVoteListModel;
import com.eldavik.im.core.network.today.model.TodayEvent;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.core.util.ProfileFormatter;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.db.RealmFriend;
import com.eldavik.im.db.RealmUser;
import com.eldavik.im.function.conversation.event.LikeAction;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.today.activity.ArticleMessageActivity;
import com.eldavik.im.function.today.activity.MessageVoteListActivity;
import com.eldavik.im.function.today.adapter.VoteAdapter;

import io.realm.Realm;
import io.rong.imkit.model.message.LikeEachContent;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewPointDetailHolder implements ItemView<String>
{
    Context context;
    String messageId;

    View rootView;
    ImageView avatarView;
    LinearLayout viewPointLayout;
    TextView nickNameView;
    ImageView genderView;
    View genderBackground;
    TextView fitnessView;
    TextView contentView;
    View followButton;
    TextView followText;

    Realm realm;
    /**
     * The poster's stored RealmUser, looked up after a successful detail load. Like and unlike
     * update its like flag only when it was found.
     */
    RealmUser currentUser;

    /**
     * Recreated on every vote update. It only produces row views for viewPointLayout and is never
     * attached to a list.
     */
    VoteAdapter adapter;

    /**
     * Opens the poster's profile from the avatar or the name. It does nothing until a detail with
     * a user has been shown.
     */
    View.OnClickListener profileClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(context != null && detailModel != null && detailModel.user != null)
            {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("user_id", detailModel.user.id);
                intent.putExtra("user_rong_cloud_id", detailModel.user.rongyun_id);
                intent.putExtra("from_page", ProfileActivity.ProfileSource.ViewSquare);
                context.startActivity(intent);
            }
        }
    };

    /**
     * -1 before any result, 0 after a successful detail load, 1 after a failed or unsuccessful
     * one; the status 2208 branch leaves it unchanged.
     */
    int loadState = -1;

    DailyContentManager todayManager;

    /**
     * Avatars are cached in memory and on disk and drawn with rounded corners, using a radius of 5
     * and a margin of 5 pixels.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                                                                        .cacheOnDisk(true)
                                                                        .displayer(new RoundedBitmapDisplayer(5, 5))
                                                                        .build();

    DailyContentViewPointDetailModel detailModel = null;

    public DailyContentViewPointDetailModel getDetailModel()
    {
        return detailModel;
    }

    @Override
    public View createView(Context context)
    {
        // getRealm needs an ArticleMessageActivity, so any other context is rejected before any
        // field is set.
        if(!(context instanceof ArticleMessageActivity))
        {
            throw new IllegalArgumentException("Context is not ArticleMessageActivity");
        }

        this.context = context;

        realm = ((ArticleMessageActivity)context).getRealm();
        currentUser = null;
        todayManager = (DailyContentManager)((BaseActivity)context).getStartupComponent().getManager(2);

        // The view is inflated with no parent, so its root layout params take effect only once the
        // caller adds it to a container.
        rootView = LayoutInflater.from(context).inflate(
                R.layout.layout_reading_message_detail, null);

        bindViews(rootView);

        return rootView;
    }

    private void bindViews(View rootView)
    {
        avatarView = (ImageView)rootView.findViewById(R.id.imv_user_avatar);
        nickNameView = (TextView)rootView.findViewById(R.id.txt_user_name);
        genderView = (ImageView)rootView.findViewById(R.id.user_gender);
        genderBackground = rootView.findViewById(R.id.gender_background);
        fitnessView = (TextView)rootView.findViewById(R.id.user_fitness);
        followButton = rootView.findViewById(R.id.button_follow);
        followText = (TextView)rootView.findViewById(R.id.button_follow_text);
        contentView = (TextView)rootView.findViewById(R.id.message_content);
        viewPointLayout = (LinearLayout)rootView.findViewById(R.id.view_point_layout);
    }

    @Override
    public View getView()
    {
        return rootView;
    }

    public int getLoadState()
    {
        return loadState;
    }

    @Override
    public void bindView(final String messageId, final Runnable callback)
    {
        // Kept for onTodayEventReceived, which compares it with each update's message id.
        this.messageId = messageId;

        // A cached detail is drawn at once; the load below still runs and redraws with the fresh
        // data.
        if(todayManager.getMessage(messageId).getDetail() != null)
        {
            showDetail(todayManager.getMessage(messageId).getDetail());
        }

        todayManager.getMessage(messageId).loadDetail(new ResultCallback<DailyContentViewPointDetailModel>()
        {
            @Override
            public void onSuccess(DailyContentViewPointDetailModel data)
            {
                // Status 2208 shows the server's message and closes the hosting activity; no
                // callback runs and loadState is not changed.
                if(data.getStatus() == 2208)
                {
                    Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                    if (context instanceof Activity)
                    {
                        ((Activity) context).finish();
                    }
                }
                else if(data != null && data.isSuccess())
                {
                    showDetail(data);
                    loadState = 0;

                    // After a good load the message itself is refreshed; its voters reach the
                    // inline rows through onTodayEventReceived.
                    todayManager.getMessage(messageId).refresh();

                    // The callback runs after loadState is set, on success and on failure alike,
                    // so the caller can read getLoadState inside it.
                    if(callback != null)
                    {
                        callback.run();
                    }

                    // Fetches the poster in point match mode. On success, the stored RealmUser
                    // with that id is read back for later like updates.
                    UserManager.getInstance().fetchUserById(data.user.id,
                                                        MatchMode.point, new ResultCallback<UserInfoResponseModel>()
                    {
                        @Override
                        public void onSuccess(UserInfoResponseModel data)
                        {
                            if(data.isSuccess())
                            {
                                currentUser = realm.where(RealmUser.class).equalTo("id", data.id).findFirst();
                            }
                            else
                            {
                                Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(UserInfoResponseModel data, Throwable throwable)
                        {

                        }
                    });
                }
                else
                {
                    loadState = 1;

                    if(callback != null)
                    {
                        callback.run();
                    }
                }
            }

            @Override
            public void onFailure(DailyContentViewPointDetailModel data, Throwable throwable)
            {
                loadState = 1;

                if(callback != null)
                {
                    callback.run();
                }
            }
        });
    }

    private void showDetail(DailyContentViewPointDetailModel data)
    {
        detailModel = data;

        nickNameView.setText(data.user.nick_name);
        nickNameView.setOnClickListener(profileClickListener);

        ImageLoader.getInstance().displayImage(ProfileFormatter.getEncodedModelAvatarUrl(data.user), avatarView, imageOptions);
        avatarView.setOnClickListener(profileClickListener);

        // Any gender other than Female falls to the default branch and gets the male icon and
        // capsule.
        Gender gender = Gender.fromValue(data.user.gender);

        switch(gender)
        {
            default:
            {
                genderView.setImageResource(R.drawable.square_gender_icon_male);
                genderBackground.setBackgroundResource(R.drawable.background_gender_male_rounded_capsule);
            }

            break;
            case Female:
            {
                genderView.setImageResource(R.drawable.square_gender_icon_female);
                genderBackground.setBackgroundResource(R.drawable.background_gender_female_rounded_capsule);
            }
            break;
        }

        // On the signed-in user's own post the gender capsule and the like button are hidden. If
        // getUserId is null, both stay visible.
        if(UserManager.getInstance().getUserId() != null && data.user != null && UserManager.getInstance().getUserId().equals(data.user.id))
        {
            genderBackground.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
        }
        else
        {
            genderBackground.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.VISIBLE);
        }

        // match_rate is cast to int before it is put into the today_match_rate string.
        String rateFormatter = context.getString(R.string.today_match_rate, (int)data.match_rate);
        fitnessView.setText(rateFormatter);

        contentView.setText(data.content);

        updateLikeButton(detailModel.is_liked_user);
    }

    /**
     * Draws the like state and replaces the click listener with one bound to that state. Each tap
     * therefore sends the opposite request without reading the button's selection.
     */
    private void updateLikeButton(boolean liked)
    {
        if(liked)
        {
            followButton.setSelected(true);
            followText.setText(R.string.today_view_point_liked);
        }
        else
        {
            followButton.setSelected(false);
            followText.setText(R.string.today_view_point_like);
        }

        followButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button flips before the request is sent; likeUser and unlikeUser flip it
                // back if the server refuses or the call fails.
                if(liked)
                {
                    updateLikeButton(false);
                    unlikeUser(detailModel.user.id);
                }
                else
                {
                    updateLikeButton(true);
                    likeUser(detailModel.user.id);
                }
            }
        });
    }

    private void likeUser(String userId)
    {
        UserManager.getInstance().likeUser(userId,
                            com.eldavik.im.core.component.security.user.model.MatchMode.point, new ResultCallback<LikeUserResponseModel>()
        {
            @Override
            public void onSuccess(LikeUserResponseModel data)
            {
                if (data != null && data.isSuccess())
                {
                    RealmFriend realmFriend = DatabaseUtils.getDatabase(UserManager.getInstance().getUserId())
                            .where(RealmFriend.class)
                            .equalTo("id", userId)
                            .findFirst();

                    if (realmFriend != null)
                    {
                    }

                    // Copies the new like state onto the poster's stored user, when it was found.
                    if (currentUser != null && currentUser.getUserBase() != null)
                    {
                        realm.beginTransaction();

                        currentUser.getUserBase().setLike_it(true);
                        DatabaseUtils.closeRealm(realm);
                    }

                    // Only when the poster already likes the current user and this is the first
                    // like is a LikeEachContent message sent to the poster's rongyun_id as a
                    // private message.
                    if (data.other_like_me && data.first_time_like_it)
                    {
                        LikeEachContent likeEachContent = new LikeEachContent();
                        Message message = Message.obtain(detailModel.user.rongyun_id, Conversation.ConversationType.PRIVATE, likeEachContent);
                        message.getContent().setUserInfo(UserManager.getInstance().getCurrentUser().toUserInfo());
                        ChatServiceLocator.getChatMessageRepository().sendMessage(message, null);
                    }

                    // The LikeAction event is posted only after a successful response.
                    postConversationEvent(LikeAction.LikeType.Like, data.other_like_me, data.first_time_like_it);
                }
                else
                {
                    // The server's message is shown when present, otherwise the generic network
                    // error string, and then the button returns to not liked.
                    if (data != null && data.getMessage() != null)
                    {
                        Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    updateLikeButton(false);
                }
            }

            @Override
            public void onFailure(LikeUserResponseModel data, Throwable throwable)
            {
                if (data != null && data.getMessage() != null)
                {
                    Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                }

                updateLikeButton(false);
            }
        });
    }

    private void unlikeUser(String userId)
    {
        UserManager.getInstance().unlikeUser(userId, new ResultCallback<LikeUserResponseModel>()
        {
            @Override
            public void onSuccess(LikeUserResponseModel data)
            {
                // This mirrors likeUser with the states swapped: a refused or failed unlike
                // restores the liked button.
                if(data != null && data.isSuccess())
                {
                    if(currentUser != null && currentUser.getUserBase() != null)
                    {
                        realm.beginTransaction();

                        currentUser.getUserBase().setLike_it(false);
                        DatabaseUtils.closeRealm(realm);
                    }
                    postConversationEvent(LikeAction.LikeType.Unlike, data.other_like_me, data.first_time_like_it);
                }
                else
                {
                    if(data != null && data.getMessage() != null)
                    {
                        Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    updateLikeButton(true);
                }
            }

            @Override
            public void onFailure(LikeUserResponseModel data, Throwable throwable)
            {
                if(data != null && data.getMessage() != null)
                {
                    Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                }

                updateLikeButton(true);
            }
        });
    }

    private void postConversationEvent(LikeAction.LikeType likeType, boolean other_like_me, boolean first_like_it)
    {
        // The LikeAction posted on the EventBus carries the action type and the first-like flag.
        LikeAction likeAction = new LikeAction(likeType, first_like_it);
        EventBus.getDefault().post(likeAction);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodayEventReceived(final TodayEvent event)
    {

        TodayEvent.TodayEventType type = (TodayEvent.TodayEventType) event.getEnumKey();
        switch(type)
        {
            case MessageDataUpdated:
            {
                int bitSet = (int)event.getOrDefault("bitset_updated_data_type", 0);
                String event_message_id = (String)event.getOrDefault("string_event_message_id", "");

                // Only updates with a TRUE status for this holder's message are handled. An event
                // without an id falls back to an empty string, so equals never sees null.
                if(event_message_id.equals(messageId) && Boolean.TRUE == event.get("boolean_event_status"))
                {
                    TaggedLogger.getInstance().debug("Marlow", "bitSet: " + bitSet);
                    // vote list changed
                    if((bitSet & 0x20) != 0)
                    {
                        List<MessagePosterVoteListModel.MessagePosterVoteModel> votes = todayManager.getMessage(messageId).getVoters();
                        // At most three voters are shown: 7 voters give items 0 to 2, and 2 voters
                        // give both. subList returns a view over votes, not a copy.
                        List<MessagePosterVoteListModel.MessagePosterVoteModel> items = votes.subList(0, votes.size() > 3 ? 3 : votes.size());

                        adapter = new VoteAdapter(context);
                        adapter.setVotes(items);
                        // Old rows are removed first, so repeated updates do not stack duplicate
                        // rows.
                        viewPointLayout.removeAllViews();

                        for(int idx = 0; idx < items.size(); idx++)
                        {
                            // Rows come straight from the adapter's getView with no recycled view
                            // and no parent, because a LinearLayout has no adapter of its own.
                            viewPointLayout.addView(adapter.getView(idx, null, null));
                        }

                        // The link appears only when voters were cut, for example 7 voters with 3
                        // shown. With 3 or fewer voters it is left out.
                        if(votes.size() > items.size())
                        {
                            TextView loadMoreView = (TextView)LayoutInflater.from(context).inflate(
                                    R.layout.layout_message_detail_load_more_view_points, null);

                            // The link text uses the message's total vote count, not the number of
                            // votes loaded so far.
                            int count = detailModel.up_votes_count + detailModel.down_votes_count;

                            // The female string is used when the poster's gender is Female and the
                            // male string otherwise.
                            String textInfo = detailModel.user.gender == Gender.Female.getValue() ?
                                    context.getString(R.string.today_message_load_more_view_female, count) :
                                        context.getString(R.string.today_message_load_more_view_male, count);

                            loadMoreView.setText(textInfo);
                            loadMoreView.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // Opens the full voter list. MessageVoteListActivity reads the
                                    // message_id extra and closes itself when it is empty.
                                    Intent intent = new Intent(context, MessageVoteListActivity.class);
                                    intent.putExtra("message_id", messageId);
                                    context.startActivity(intent);
                                }
                            });
                            viewPointLayout.addView(loadMoreView);
                        }
                    }
                }
            }
            break;
            default:

                break;
        }
    }
}
