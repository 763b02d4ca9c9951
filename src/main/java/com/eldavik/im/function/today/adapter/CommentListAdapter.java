/*
 * Shows the comments under a daily content item in a RecyclerView: a header with three filter
 * buttons, one row per comment, an empty placeholder while nothing is loaded, and a bottom spacer.
 * Callers supply the header holder and the comment list, and the adapter reports load-more, filter
 * changes and retries through OnCommentActionListener. That listener is expected to fetch data and
 * call setComments or lockList. Binding the last position requests more data, so reaching the
 * spacer drives paging. Comment rows open the author's profile or the comment detail screen, and
 * like/dislike clicks update the model locally before sending the vote through ViewPointManager.
 */
package com.eldavik.im.function.today.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.base.widget.ItemSource;
import com.eldavik.im.base.widget.StringListAdapter;
import com.eldavik.im.core.chat.ChatEntryType;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.manager.DailyContentManager.ViewPointManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.today.model.DailyContentScope;
import com.eldavik.im.core.network.today.model.DailyContentViewPointDetailModel;
import com.eldavik.im.core.network.today.model.VoteType;
import com.eldavik.im.core.util.ProfileFormatter;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.today.ImageBrowserFactory;
import com.eldavik.im.function.today.activity.ArticleViewPointActivity;
import com.eldavik.im.function.today.detail.EmptyCommentHolder;
import com.eldavik.im.function.today.detail.VoteFeedbackDialog;
import com.eldavik.im.function.today.viewpoint.PopupHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private int largeSpacing;
    private int smallSpacing;
    private Context context;
    private LayoutInflater inflater;
    private List<DailyContentViewPointDetailModel> comments;
    private RecyclerView recyclerView;
    private OnCommentActionListener listener;
    private TextView allButton;
    private TextView followedButton;
    private TextView recommendedButton;
    /**
     * Only stored here and handed to the empty placeholder when it binds.
     */
    private String keyword;

    /**
     * Starts at recommended, so the selected-comments button is highlighted as soon as the header
     * is attached.
     */
    private DailyContentScope filterType = DailyContentScope.recommended;
    private RecyclerView.ViewHolder headerViewHolder;
    /**
     * Set by lockList; once true, setComments is ignored and the empty placeholder is no longer
     * counted.
     */
    private boolean listFinished;

    public CommentListAdapter(Context context) {
        this.context = context;
        this.comments = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        largeSpacing = (int) this.context.getResources().getDimension(R.dimen.dp_10_in_xhdpi);
        smallSpacing = (int) this.context.getResources().getDimension(R.dimen.dp_5_in_xhdpi);
    }

    /**
     * Must run before the list is first laid out, because onCreateViewHolder hands this same
     * holder back for view type 0. It must also run before any setFilterType call, since
     * updateFilterButtons reads the three button fields found here. All three buttons route their
     * clicks to this adapter's onClick.
     */
    public void setHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        headerViewHolder = viewHolder;

        recommendedButton = (TextView) headerViewHolder.itemView.findViewById(R.id.btn_comment_type_selected);
        followedButton = (TextView) headerViewHolder.itemView.findViewById(R.id.btn_comment_type_followed);
        allButton = (TextView) headerViewHolder.itemView.findViewById(R.id.btn_comment_type_all);

        allButton.setOnClickListener(this);
        recommendedButton.setOnClickListener(this);
        followedButton.setOnClickListener(this);

        updateFilterButtons(filterType);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            // The header is not inflated; the single holder given to setHeaderViewHolder is
            // reused, so its views keep their state.
            viewHolder = headerViewHolder;
        } else if (viewType == 2) {
            viewHolder = EmptyCommentHolder.create(context);
            ((EmptyCommentHolder) viewHolder).setListener(new EmptyCommentHolder.EmptyCommentListener() {
                @Override
                public void onAddClick() {
                    // The placeholder's add action becomes a retry request, so a listener must be
                    // set before the placeholder is shown and tapped.
                    listener.onRetry();
                }
            });
        } else if (viewType == 3) {
            // The spacer is a bare View with no content; its height on screen comes from the
            // bottom margin set in onViewAttachedToWindow.
            viewHolder = new FooterViewHolder(new View(context));
        } else {
            viewHolder = new CommentViewHolder(inflater.inflate(R.layout.today_comment_item, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding the final position, which is always the spacer, asks the listener for the next
        // page. This can fire again whenever that position is rebound, so onLoadMore must cope
        // with repeated calls.
        if(position == getItemCount()-1 && this.listener != null) {
            listener.onLoadMore();
        }

        if (holder instanceof EmptyCommentHolder) {
            ((EmptyCommentHolder) holder).bind(getFilterType(), keyword);
        }

        if (holder instanceof CommentViewHolder) {
            CommentViewHolder commentHolder = (CommentViewHolder) holder;
            // The holder keeps the adapter position for its click listeners, which look the
            // comment up again at click time.
            commentHolder.position = position;
            DailyContentViewPointDetailModel model = getComment(position);
            if (model != null) {
                commentHolder.bind(model);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The total is header + comments + placeholder + one spacer. With a header and 3 comments
        // that is 1 + 3 + 0 + 1 = 5; with a header and no comments before lockList it is 1 + 0 + 1
        // + 1 = 3 (header, placeholder, spacer).
        int count = getHeaderCount();
        if (comments != null) {
            count += comments.size();
            count += getFooterCount();
            count += 1;
        }
        return count;
    }

    public List getComments() {
        return comments;
    }


    public int getHeaderCount() {
        if (headerViewHolder == null) {
            return 0;
        }
        return 1;
    }

    /**
     * Despite its name, this counts the empty placeholder, not the spacer: 1 only while there are
     * no comments and the list is not locked.
     */
    public int getFooterCount() {
        if (comments.isEmpty() && !listFinished) {
            return 1;
        } else {
            return 0;
        }
    }

    // 0: header, 1: comment, 2: empty placeholder, 3: bottom spacer
    @Override
    public int getItemViewType(int position) {
        // Position 0 is treated as the header without checking getHeaderCount.
        if (position == 0) {
            return 0;
        }

        // The placeholder sits right after the header, under the same condition as getFooterCount.
        if (position == 1 && comments.isEmpty() && !listFinished) {
            return 2;
        }

        // The last position is always the spacer; with 3 comments, positions 1 to 3 are comments
        // and 4 is the spacer.
        if (position == getItemCount()-1) {
            return 3;
        }

        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder){
        super.onViewAttachedToWindow(holder);
        // Recycled views carry their old margins, so the margin is set or reset on every attach;
        // only the final row gets the large bottom gap.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                holder.itemView.getLayoutParams();
        if(holder.getAdapterPosition() == getItemCount()-1) {
            params.bottomMargin = (int) context.getResources().getDimension(R.dimen.dp_63_in_xhdpi);
        } else {
            params.bottomMargin = 0;
        }

    }


    public interface OnCommentActionListener {
        void onLoadMore();

        void onFilterChanged();

        void onRetry();
    }

    public DailyContentViewPointDetailModel getComment(int position) {
        // Subtracts the header so adapter position 1 maps to comments[0]. Header, placeholder and
        // spacer positions fall outside the list and yield null.
        int commentPosition = position - getHeaderCount();
        return comments != null  && comments.size()>commentPosition && (commentPosition >= 0)
                ? comments.get(commentPosition)
                : null;
    }

    public DailyContentScope getFilterType() {
        return filterType;
    }

    public void lockList() {
        // Locking with an empty list leaves only the header and spacer (a count of 2 with a
        // header), and later setComments calls are dropped.
        listFinished = true;
        comments = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setComments(List<DailyContentViewPointDetailModel> list) {
        if(!listFinished) {
            // Keeps the given list itself rather than a copy; null becomes an empty list, which
            // brings the placeholder back.
            comments = list == null ? new ArrayList<DailyContentViewPointDetailModel>() : list;
            notifyDataSetChanged();
        }
    }

    public void setListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Views of one comment row; its click listeners are created once per holder and read the
     * position field when clicked.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        private int position;
        private AsyncImageViewV2 avatar;
        private TextView nameText;
        private TextView matchRateText;
        private TextView contentText;
        private TextView likeCountText;
        private TextView commentCountText;
        private LinearLayout genderBackground;
        private ImageView genderIcon;
        private ImageView likeImage;
        private TextView readFullText;
        private ImageView dislikeImage;
        private TextView dislikeCountText;
        private RecyclerView imagesView;

        public CommentViewHolder(View itemView) {
            super(itemView);

            avatar = (AsyncImageViewV2) itemView.findViewById(R.id.img_user_icon);
            nameText = (TextView) itemView.findViewById(R.id.txt_user_name);
            matchRateText = (TextView) itemView.findViewById(R.id.txt_gender);
            contentText = (TextView) itemView.findViewById(R.id.txt_comment_content);
            likeCountText = (TextView) itemView.findViewById(R.id.txt_like_count);
            commentCountText = (TextView) itemView.findViewById(R.id.txt_comment_count);
            genderBackground = (LinearLayout) itemView.findViewById(R.id.ll_gender_background);
            genderIcon = (ImageView) itemView.findViewById(R.id.img_gender);
            likeImage = (ImageView) itemView.findViewById(R.id.like_image);
            readFullText = (TextView) itemView.findViewById(R.id.txt_read_full);
            dislikeImage = (ImageView) itemView.findViewById(R.id.dislike_image);
            dislikeCountText = (TextView) itemView.findViewById(R.id.txt_dislike_count);

            imagesView = (RecyclerView) itemView.findViewById(R.id.recycler_view_images_display);

            //setup click listeners
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DailyContentViewPointDetailModel comment = getComment(position);
                    // Comments without a user, or with a hidden author, do not open a profile.
                    if (comment != null && comment.user != null && !comment.hidden) {
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("user_id", comment.user.id);
                        intent.putExtra("scene", ChatEntryType.VIEW_SQUARE.getValue());
                        intent.putExtra("from_page", ProfileActivity.ProfileSource.ViewSquare);
                        context.startActivity(intent);
                    }
                }
            };

            avatar.setOnClickListener(onClickListener);
            nameText.setOnClickListener(onClickListener);

            View.OnClickListener goViewPoint = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ArticleViewPointActivity.class);
                    // Uses the comment at the holder's stored position at the moment of the click.
                    intent.putExtra("view_point_id", getComment(position).id);
                    context.startActivity(intent);
                }
            };

            itemView.setOnClickListener(goViewPoint);
            itemView.findViewById(R.id.button_comment).setOnClickListener(goViewPoint);
            itemView.findViewById(R.id.button_dislike).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voteComment(VoteType.Down, position);
                }
            });

            itemView.findViewById(R.id.button_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voteComment(VoteType.Up, position);
                }
            });
        }

        public void bind(DailyContentViewPointDetailModel model) {
            if (model != null) {
                // Comments without a user are shown under the app icon and app name, and no match
                // rate is set for them.
                if (model.user == null) {
                    avatar.setImageResource(R.drawable.app_share_icon);
                    avatar.setCornerDrawable(null);
                    nameText.setText(R.string.app_name);
                } else {
                    matchRateText.setText(context.getString(R.string.today_match_rate, Integer.valueOf((int) model.match_rate)));
                    matchRateText.setVisibility(View.VISIBLE);

                    // Hidden authors get the anonymous icon and an anonymous name; the variant
                    // with the parenthesised suffix marks the current user's own comment.
                    if (model.hidden) {
                        avatar.loadDrawable(R.drawable.hide_name_icon);
                        avatar.setCornerDrawable(null);
                        if (model.isMyView()) {
                            nameText.setText("匿名用户（我）");
                        } else {
                            nameText.setText("匿名用户");
                        }
                    } else {
                        nameText.setText(model.user.nick_name);
                        avatar.loadImage(ProfileFormatter.getEncodedModelAvatarUrl(model.user));
                        avatar.setCornerDrawable(ProfileFormatter.getSubscriptBadge(model.user));
                    }

                    // Any gender value other than Male gets the female icon and background.
                    if (model.user.gender == Gender.Male.getValue()) {
                        genderIcon.setImageResource(R.drawable.square_gender_icon_male);
                        genderBackground.setBackgroundResource(R.drawable.background_gender_male_rounded_capsule);
                    } else {
                        genderIcon.setImageResource(R.drawable.square_gender_icon_female);
                        genderBackground.setBackgroundResource(R.drawable.background_gender_female_rounded_capsule);
                    }

                    String matchRateString = String.format(context.getString(R.string.today_match_rate),
                            (int) model.match_rate);
                    matchRateText.setText(matchRateString);
                }
                likeCountText.setText(String.valueOf(model.up_votes_count));
                dislikeCountText.setText(String.valueOf(model.down_votes_count));
                commentCountText.setText(String.valueOf(model.comments_count));

                // my_vote_type is 1 for an up vote and -1 for a down vote; any other value selects
                // neither image.
                likeImage.setSelected(model.my_vote_type == 1);
                dislikeImage.setSelected(model.my_vote_type == -1);

                // The gender capsule is hidden for user-less comments, for comments by the current
                // user, and for hidden authors.
                if (model.user == null || (model.user.id != null && UserManager.getInstance().getCurrentUser() != null &&
                        model.user.id.equals(UserManager.getInstance().getCurrentUser().getId())) || model.hidden) {
                    genderBackground.setVisibility(View.GONE);
                } else {
                    genderBackground.setVisibility(View.VISIBLE);
                }

                contentText.setMaxLines(Integer.MAX_VALUE); // show all lines so the full line count can be checked
                contentText.setText(model.content);

                // The line count is read while the limit is lifted. More than 10 lines shows the
                // read-full label, and the view is then clamped to 10 lines.
                if (contentText.getLineCount() > 10) {
                    readFullText.setVisibility(View.VISIBLE);
                } else {
                    readFullText.setVisibility(View.GONE);
                }

                contentText.setMaxLines(10);

                // The image grid takes its column count from the source built for this comment,
                // and it is hidden when the source has no view types.
                ItemSource source = ImageBrowserFactory.createImageBrowser(context, model);
                GridLayoutManager manager = new GridLayoutManager(context, source.getColumnCount());
                imagesView.setLayoutManager(manager);
                imagesView.setAdapter(new StringListAdapter(source));
                imagesView.setVisibility(source.getViewTypeCount() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);

        }
    }

    private void updateFilterButtons(DailyContentScope scope) {
        // Clearing all three first leaves exactly one button selected for each of the three scopes
        // handled below.
        allButton.setSelected(false);
        followedButton.setSelected(false);
        recommendedButton.setSelected(false);

        switch (scope) {
            case all:
                allButton.setSelected(true);
                break;
            case liked_user:
                followedButton.setSelected(true);
                break;
            case recommended:
                recommendedButton.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comment_type_all:
                setFilterType(DailyContentScope.all);
                break;
            case R.id.btn_comment_type_selected:
                setFilterType(DailyContentScope.recommended);
                break;
            case R.id.btn_comment_type_followed:
                setFilterType(DailyContentScope.liked_user);
                break;
        }
    }

    public void setFilterType(DailyContentScope scope) {
        // Only a real change updates the buttons and notifies. The adapter does not reload
        // comments itself, so the listener has to fetch the list for the new scope.
        if (filterType != scope) {
            filterType = scope;
            updateFilterButtons(filterType);

            if (listener != null) {
                listener.onFilterChanged();
            }
        }
    }

    /**
     * Voting happens only once per comment and never on the user's own view. The model and the row
     * change before the request returns; for example, up_votes_count 4 shows 5 immediately.
     */
    private void voteComment(final VoteType voteType, int position) {
        final DailyContentViewPointDetailModel comment = getComment(position);
        if (comment != null && !comment.isVoted() && !comment.isMyView()) {
            comment.my_vote_type = voteType.getValue();
            if (voteType == VoteType.Down) {
                comment.down_votes_count += 1;
            } else if (voteType == VoteType.Up) {
                comment.up_votes_count += 1;
            }

            notifyItemChanged(position);

            ViewPointManager manager = new ViewPointManager(this.context, comment.id);
            manager.vote(voteType, new ResultCallback<CommonResponseModel>() {
                @Override
                public void onSuccess(CommonResponseModel result) {
                    // A null result or a nonzero status is reported through the failure toast.
                    if (result == null || result.status != 0) {
                        onFailure(result, new Throwable("result == null || result.status != 0"));
                    }

                    // Feedback appears only for non-Cancel votes and only when the context is a
                    // BaseActivity at the top. It is a dialog if UserManager enables it, otherwise
                    // a popup on the RecyclerView's root view, which needs
                    // onAttachedToRecyclerView to have run.
                    if (voteType != VoteType.Cancel && context != null &&
                            context instanceof BaseActivity && ((BaseActivity) context).isTopActivity()) {
                        if(UserManager.getInstance().isVoteReactDialogEnabled()) {
                            VoteFeedbackDialog dialog = new VoteFeedbackDialog(context);
                            dialog.show();
                        } else {
                            PopupHelper.show(context, (ViewGroup) recyclerView.getRootView());
                        }
                    }
                }

                @Override
                public void onFailure(CommonResponseModel result, Throwable error) {
                    // Shows the server's message when there is one, otherwise a generic network
                    // error.
                    if (result != null && result.msg != null) {
                        Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, com.eldavik.im.R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
