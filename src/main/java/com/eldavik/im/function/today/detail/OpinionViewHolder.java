/*
 * Renders one opinion row in a RecyclerView: the author block, the opinion text, the comment
 * count, an image grid and a vote control, and sends up, down or cancel votes. The constructor
 * wires the child views once. Each bindViewPoint call fills them from a
 * DailyContentViewPointDetailModel and builds a new ViewPointManager and vote listener. A vote tap
 * updates TodayVoteView before the request is sent. A non-zero status or a failure goes to
 * onVoteFailed, which rebinds the model if it is still bound and shows a toast. On success a
 * TodayEvent is posted on the default EventBus, and a feedback dialog or PopupHelper float appears
 * while the activity is not stopped.
 */
package com.eldavik.im.function.today.detail;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.base.widget.ItemSource;
import com.eldavik.im.base.widget.StringListAdapter;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.manager.DailyContentManager;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.today.model.DailyContentViewPointDetailModel;
import com.eldavik.im.core.network.today.model.ProducerType;
import com.eldavik.im.core.network.today.model.TodayEvent;
import com.eldavik.im.core.network.today.model.VoteType;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.ProfileFormatter;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.today.ImageBrowserFactory;
import com.eldavik.im.function.today.activity.ArticleViewPointActivity;
import com.eldavik.im.function.today.viewpoint.PopupHelper;

import org.greenrobot.eventbus.EventBus;

public class OpinionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context context;
    private ViewGroup container;

    private TodayVoteView voteView;
    private ImageView avatarView;
    private TextView userNameText;
    private TextView genderText;
    private LinearLayout genderBackground;
    private ImageView genderIcon;
    private TextView opinionText;
    private TextView commentCountText;
    private DailyContentViewPointDetailModel viewPoint;
    private DailyContentManager.ViewPointManager voteAction;
    private RecyclerView imagesView;

    /**
     * These are the model's counts with the user's own recorded vote taken out, so the immediate
     * display can add one to whichever side is tapped without counting the earlier vote twice.
     */
    private int upVoteCount = 0;
    private int downVoteCount = 0;

    /**
     * itemView is cast to ViewGroup and receives the vote control, so the row layout must be a
     * container.
     */
    public OpinionViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.container = (ViewGroup)itemView;
        bindViews();
    }

    /**
     * Adds the vote control to the row and caches the child views. Taps on the row and on the
     * avatar, name and badge all go to onClick.
     */
    private void bindViews() {
        voteView = new TodayVoteView(context);
        container.addView(voteView.getView());
        // The view is added without explicit params, so it takes the parent's default params. This
        // cast therefore holds only when the row's root is a RelativeLayout. The rule below places
        // the vote control under the opinion content block.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) voteView.getView().getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.container_opionion_content);

        userNameText = (TextView) container.findViewById(R.id.txt_user_name);
        avatarView = (ImageView) container.findViewById(R.id.img_user_avatar);
        genderText = (TextView) container.findViewById(R.id.txt_gender);
        opinionText = (TextView) container.findViewById(R.id.txt_opionion_content);
        commentCountText = (TextView) container.findViewById(R.id.txt_comment_count);
        genderBackground = (LinearLayout) container.findViewById(R.id.ll_gender_background);
        genderIcon = (ImageView) container.findViewById(R.id.img_gender);

        container.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        genderBackground.setOnClickListener(this);

        imagesView = (RecyclerView)container.findViewById(R.id.recycler_view_images_display);
    }

    /**
     * A null model leaves the row as it was last bound. Holders are reused, so each call resets
     * listeners, visibility and vote state for the new model.
     */
    public void bindViewPoint(final DailyContentViewPointDetailModel viewPoint) {
        if(viewPoint == null)
            return;

        // The column count and the items come from ImageBrowserFactory. The grid is hidden when
        // the source reports zero view types.
        ItemSource s = ImageBrowserFactory.createImageBrowser(context, viewPoint);
        GridLayoutManager layoutManager = new GridLayoutManager(context, s.getColumnCount());
        imagesView.setLayoutManager(layoutManager);
        StringListAdapter adapter = new StringListAdapter(s);
        imagesView.setAdapter(adapter);
        imagesView.setVisibility(s.getViewTypeCount() > 0 ? View.VISIBLE : View.GONE);


        // A new manager for each bind sends vote requests for this view point's id.
        voteAction = new DailyContentManager.ViewPointManager(context, viewPoint.id);
        this.viewPoint = viewPoint;
        upVoteCount = this.viewPoint.up_votes_count;
        downVoteCount = this.viewPoint.down_votes_count;

        // Example: up_votes_count 10, down_votes_count 3 and my_vote_type 1 give upVoteCount 9 and
        // downVoteCount 3, so approving again shows 10 and 3. A my_vote_type of zero or less is
        // taken as a down vote.
        if (this.viewPoint.isVoted()) {
            if (this.viewPoint.my_vote_type > 0)
                --upVoteCount;
            else
                --downVoteCount;
        }

        opinionText.setText(viewPoint.content);
        commentCountText.setText(String.format(context.getString(R.string.today_detail_view_comment), viewPoint.comments_count));

        // Only non-official producers with a user show an author. Official content, or a missing
        // user, shows the app icon and name with the badge made invisible.
        if (!ProducerType.official.getValue().equals(viewPoint.producer) && viewPoint.user != null) {
            // A hidden author gets a fixed avatar and an anonymous label, marked when the view
            // point is the user's own, and the author views stop opening the profile. The else
            // branch attaches the listeners again because a reused holder may have had them
            // cleared.
            if (viewPoint.hidden) {
                ImageLoader.getInstance().displayImage("drawable://2130837990", avatarView);
                userNameText.setText(viewPoint.isMyView() ? "匿名用户（我）" : "匿名用户");
                userNameText.setOnClickListener(null);
                avatarView.setOnClickListener(null);
                genderBackground.setOnClickListener(null);
            } else {
                ImageLoader.getInstance().displayImage(ProfileFormatter.getEncodedModelAvatarUrl(viewPoint.user), avatarView);
                userNameText.setText(viewPoint.user.nick_name);

                userNameText.setOnClickListener(this);
                avatarView.setOnClickListener(this);
                genderBackground.setOnClickListener(this);
            }
            // Any gender value other than Male gets the female icon and background.
            if (viewPoint.user.gender == Gender.Male.getValue()) {
                genderIcon.setImageResource(R.drawable.square_gender_icon_male);
                genderBackground.setBackgroundResource(R.drawable.background_gender_male_rounded_capsule);
            } else {
                genderIcon.setImageResource(R.drawable.square_gender_icon_female);
                genderBackground.setBackgroundResource(R.drawable.background_gender_female_rounded_capsule);
            }
            // The badge shows the match rate truncated to an int; for example, 87.9 shows as 87.
            String matchRate = String.format(context.getString(R.string.today_match_rate), (int) viewPoint.match_rate);

            genderText.setText(matchRate);
            genderBackground.setVisibility(View.VISIBLE);
        } else {
            avatarView.setImageResource(R.drawable.app_share_icon);
            userNameText.setText(R.string.app_name);
            genderBackground.setVisibility(View.INVISIBLE);
        }

        // The badge is shown only for someone other than the current user
        if (viewPoint.user != null && (viewPoint.user.id == null ||
                UserManager.getInstance().getCurrentUser() == null || !viewPoint.user.id.equals(UserManager.getInstance().getCurrentUser().getUserId()))) {
            // This check runs after the producer branch, so its result decides badge visibility.
            // An unknown user id or no signed-in user still shows the badge; only the current
            // user's own view point hides it.
            genderBackground.setVisibility(View.VISIBLE);
        } else {
            genderBackground.setVisibility(View.INVISIBLE);
        }

        // The user's own view point always shows the approved side. A recorded vote shows its
        // side. Otherwise the control is reset, so a reused row does not keep another item's vote.
        // All of these pass the raw model counts.
        if (viewPoint.isMyView()) {
            voteView.showVoteResult(false, true, this.viewPoint.up_votes_count, this.viewPoint.down_votes_count);
        } else if (viewPoint.isVoted()) {
            voteView.showVoteResult(false, viewPoint.isVoteApprove(), this.viewPoint.up_votes_count, this.viewPoint.down_votes_count);
        } else {
            voteView.resetVoteState();
        }
        // The total uses the raw counts, which include the user's own vote.
        voteView.setTotalCount(viewPoint.up_votes_count + viewPoint.down_votes_count);

        // The callbacks below capture this bind's viewPoint, which onVoteFailed compares with the
        // field when the reply arrives.
        voteView.setVoteListener(new TodayVoteView.VoteActionListener() {
            @Override
            public void onApprove() {
                if (null != OpinionViewHolder.this.viewPoint && null != voteAction) {
                    final VoteType sentType;
                    // Approving an already approved control sends Cancel and clears it. Otherwise
                    // Up is sent and the control shows the adjusted counts plus one up vote; for
                    // example, 9 and 3 become 10 and 3.
                    if (voteView.isVoted() && voteView.isApproved()) {
                        sentType = VoteType.Cancel;
                        voteView.resetVoteState();
                    } else {
                        sentType = VoteType.Up;
                        voteView.showVoteResult(true, true, upVoteCount + 1, downVoteCount);
                    }

                    // The control is already updated before this request; onFailure rebinds it
                    // and tells the user.
                    voteAction.vote(sentType, new ResultCallback<CommonResponseModel>() {
                        @Override
                        public void onSuccess(CommonResponseModel model) {
                            // A reply with a non-zero status is handled the same way as a
                            // transport failure.
                            if (model.status != 0) {
                                onFailure(model, new Throwable("result.status != 0"));
                            } else {
                                // Feedback appears only for Up or Down, and only when the context
                                // is a BaseActivity that is not stopped. A flag from UserManager
                                // chooses between the dialog and the float.
                                if (sentType != VoteType.Cancel && context != null
                                        && context instanceof BaseActivity && !((BaseActivity) context).isStopped()) {
                                    if (UserManager.getInstance().isVoteReactDialogEnabled()) {
                                        new VoteFeedbackDialog(context).show();
                                    } else {
                                        PopupHelper.show(context, (ViewGroup) getContainer().getRootView());
                                    }
                                }
                                // Sends other subscribers the voted view point's id and the vote
                                // type's value, including Cancel.
                                if (null != sentType) {
                                    TodayEvent event = new TodayEvent(TodayEvent.TodayEventType.VoteView);
                                    event.put("boolean_event_status", true);
                                    event.put("string_event_view_id", viewPoint.id);
                                    event.put("int_vote_state", sentType.getValue());
                                    EventBus.getDefault().post(event);
                                }
                            }
                        }

                        @Override
                        public void onFailure(CommonResponseModel model, Throwable error) {
                            // Passes the bind-time model, so a holder that has since been rebound
                            // to another item is left alone.
                            onVoteFailed(viewPoint);
                        }
                    });
                }
            }

            @Override
            public void onOppose() {
                if (null != OpinionViewHolder.this.viewPoint && null != voteAction) {
                    final VoteType sentType;
                    // Mirrors onApprove. Opposing an already opposed control sends Cancel;
                    // otherwise Down is sent and one is added to the down count, so 9 and 3 become
                    // 9 and 4.
                    if (voteView.isVoted() && !voteView.isApproved()) {
                        sentType = VoteType.Cancel;
                        voteView.resetVoteState();
                    } else {
                        sentType = VoteType.Down;
                        voteView.showVoteResult(true, false, upVoteCount, downVoteCount + 1);
                    }

                    voteAction.vote(sentType, new ResultCallback<CommonResponseModel>() {
                        @Override
                        public void onSuccess(CommonResponseModel model) {
                            if (model.status != 0) {
                                onFailure(model, new Throwable("result.status != 0"));
                            } else {
                                if (sentType != VoteType.Cancel && context != null
                                        && context instanceof BaseActivity && !((BaseActivity) context).isStopped()) {
                                    if (UserManager.getInstance().isVoteReactDialogEnabled()) {
                                        new VoteFeedbackDialog(context).show();
                                    } else {
                                        PopupHelper.show(context, (ViewGroup) getContainer().getRootView());
                                    }
                                }
                                if (null != sentType) {
                                    TodayEvent event = new TodayEvent(TodayEvent.TodayEventType.VoteView);
                                    event.put("boolean_event_status", true);
                                    event.put("string_event_view_id", viewPoint.id);
                                    event.put("int_vote_state", sentType.getValue());
                                    EventBus.getDefault().post(event);
                                }
                            }
                        }

                        @Override
                        public void onFailure(CommonResponseModel model, Throwable error) {
                            // Same handling as approve: the holder is rebound only if it still
                            // shows this model.
                            onVoteFailed(viewPoint);
                        }
                    });
                }
            }
        });
    }

    /** The control goes back to the vote the bound view point recorded, and the user is told. */
    private void onVoteFailed(DailyContentViewPointDetailModel votedViewPoint) {
        // This is an identity check. Rebinding rebuilds the vote control from the model's recorded
        // vote, which undoes the change shown before the request. The toast appears in either
        // case.
        if (viewPoint == votedViewPoint) {
            bindViewPoint(votedViewPoint);
        }
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Callbacks use this to reach the root view that PopupHelper attaches its float to.
     */
    public View getContainer() {
        return container;
    }

    /**
     * A row tap opens the article view point screen for the bound id. An author tap opens the
     * profile; it is logged and ignored when the model has no user.
     */
    @Override
    public void onClick(View v) {
        if (v == container) {
            Intent intent = new Intent();
            intent.setClass(context, ArticleViewPointActivity.class);
            intent.putExtra("view_point_id", viewPoint.id);
            context.startActivity(intent);
        } else if (v == userNameText || v == genderBackground || v == avatarView) {
            if (null == viewPoint.user) {
                TaggedLogger.getInstance().error("OpinionItemViewHolder", "mViewPointInfo.user == null");
                return;
            }
            Intent intent = new Intent();
            intent.setClass(context, ProfileActivity.class);
            intent.putExtra("user_id", viewPoint.user.id);
            intent.putExtra("from_page", ProfileActivity.ProfileSource.ViewSquare);
            context.startActivity(intent);
        }
    }
}
