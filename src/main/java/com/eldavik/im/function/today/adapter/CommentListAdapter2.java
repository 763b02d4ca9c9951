/*
 * Backs a list of comments on one view point, with a header row at position 0 showing the comment
 * count and one row per comment after it. Callers replace or append to the comment list, and the
 * header shifts every comment index by one. Each row is bound by a CommentViewHolder stored as the
 * view's tag, which reads the view point's detail from the manager on every bind. That detail
 * decides whether an author appears as anonymous and whether a vote badge shows, and tapping a
 * visible avatar or name opens that user's profile.
 */
package com.eldavik.im.function.today.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.manager.DailyContentManager;
import com.eldavik.im.core.network.today.model.DailyContentCommentListModel.DailyContentCommentModel;
import com.eldavik.im.core.network.today.model.DailyContentViewPointDetailModel;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.core.util.ProfileFormatter;
import com.eldavik.im.function.profile.activity.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter2 extends BaseAdapter {
    Context context;
    List<DailyContentCommentModel> comments;
    String viewPointId;
    DailyContentManager dataManager;
    DisplayImageOptions imageOptions;

    /**
     * The context must be a BaseActivity, since the manager comes from its startup component and
     * slot 2 is cast to DailyContentManager; avatars load with memory and disk caching, rounded
     * corners and a default image while loading.
     */
    public CommentListAdapter2(Context context, String id) {
        this.context = context;
        comments = new ArrayList<>();
        viewPointId = id;

        dataManager = (DailyContentManager) ((BaseActivity) context)
                .getStartupComponent().getManager(2);

        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(5, 5))
                .showImageOnLoading(R.drawable.pic_default_homeavatar).build();
    }

    /**
     * Keeps the passed list itself, so addComment later appends to the caller's list; neither
     * method notifies the view, so callers call notifyDataSetChanged.
     */
    public void setComments(List<DailyContentCommentModel> comments) {
        this.comments = comments;
    }

    public void addComment(DailyContentCommentModel comment) {
        this.comments.add(comment);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, type 0, and every other position is a comment, type 1, which
        // matches the two view types reported below.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // One extra row for the header, so an empty list still shows one row.
        return comments.size() + 1;
    }

    public DailyContentCommentModel getComment(int position) {
        // The header yields null; position n maps to comment index n - 1, so position 3 gives the
        // third comment.
        return getItemViewType(position) == 0 ? null
                : comments.get(position - 1);
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;

        // A recycled view is reused only when it carries a holder, and because there are two view
        // types the list recycles header and comment rows separately.
        if (convertView == null || !(convertView.getTag() instanceof CommentViewHolder)) {
            if (getItemViewType(position) == 0) {
                convertView = LayoutInflater
                        .from(context).inflate(R.layout.layout_view_point_comment_list_header, null);

            } else {
                convertView = LayoutInflater
                        .from(context).inflate(R.layout.layout_view_point_comment_item, null);
            }

            convertView.setTag(new CommentViewHolder(convertView));
        }

        holder = (CommentViewHolder) convertView.getTag();
        holder.bind(position);

        return holder.itemView;
    }

    class CommentViewHolder implements View.OnClickListener {

        View itemView;

        TextView commentCountText;

        ImageView avatarImage, voteTypeImage;

        TextView userNameText;

        TextView replyText;

        TextView replyUserNameText;

        TextView commentTimeText;

        TextView contentText;
        
        DailyContentCommentModel comment;

        CommentViewHolder(View itemView) {
            this.itemView = itemView;
            commentCountText = (TextView) itemView.findViewById(R.id.comment_count_text);
            avatarImage = (ImageView) itemView.findViewById(R.id.imv_user_avatar);
            voteTypeImage = (ImageView) itemView.findViewById(R.id.user_vote_type);
            userNameText = (TextView) itemView.findViewById(R.id.txt_user_name);
            replyText = (TextView) itemView.findViewById(R.id.reply_text);
            replyUserNameText = (TextView) itemView.findViewById(R.id.user_name_reply);
            commentTimeText = (TextView) itemView.findViewById(R.id.comment_time);
            contentText = (TextView) itemView.findViewById(R.id.comment_content);
        }

        void bind(int position) {
            comment = getComment(position);

            if (CommentListAdapter2.this.getItemViewType(position) == 0) {
                // The header shows comments_count from the detail, or 0 when no detail is loaded
                // yet.
                DailyContentViewPointDetailModel viewPointDetail = dataManager.getViewPoint(viewPointId).getDetail();

                if (viewPointDetail != null) {
                    commentCountText.setText(context.getString(R.string.today_comment_people_count, viewPointDetail.comments_count));

                } else {
                    commentCountText.setText(context.getString(R.string.today_comment_people_count, 0));
                }

            } else {
                DailyContentViewPointDetailModel viewPointDetail = dataManager.getViewPoint(viewPointId).getDetail();

                // When the view point is anonymous and this comment's author is its author, the
                // avatar and name are masked and made unclickable; the name also marks the current
                // user when isMyView is true.
                if (viewPointDetail != null && viewPointDetail.hidden && viewPointDetail.user != null && comment.user != null
                        && viewPointDetail.user.id != null && viewPointDetail.user.id.equals(comment.user.id)) {
                    avatarImage.setOnClickListener(null);
                    userNameText.setOnClickListener(null);

                    final String localUri = "drawable://2130837990";
                    ImageLoader.getInstance().displayImage(localUri, avatarImage, imageOptions);

                    if (viewPointDetail.isMyView()) {
                        userNameText.setText("匿名用户（我）");

                    } else {
                        userNameText.setText("匿名用户");
                    }

                } else {
                    // Rows are reused, so listeners and text are set again on every bind rather
                    // than once.
                    avatarImage.setOnClickListener(this);
                    userNameText.setOnClickListener(this);

                    ImageLoader.getInstance().displayImage(
                            ProfileFormatter.getEncodedModelAvatarUrl(comment.user),
                            avatarImage, imageOptions);

                    userNameText.setText(comment.user != null ? comment.user.nick_name : "");
                }

                // A nonzero vote_type shows a badge, approve for positive and disapprove for
                // negative; it stays hidden on the view point author's own comments, anonymous or
                // not.
                if (comment.user != null && comment.user.vote_type != 0) {
                    if (viewPointDetail != null && viewPointDetail.user != null
                            && viewPointDetail.user.id != null && viewPointDetail.user.id.equals(comment.user.id)) {
                        voteTypeImage.setVisibility(View.INVISIBLE);
                        
                    } else {
                        voteTypeImage.setVisibility(View.VISIBLE);
                    
                        if (comment.user.vote_type > 0) {
                            voteTypeImage.setImageResource(R.drawable.vote_corner_icon_approve);
                            
                        } else {
                            voteTypeImage.setImageResource(R.drawable.vote_corner_icon_disapprove);
                        }
                    }

                } else {
                    voteTypeImage.setVisibility(View.INVISIBLE);
                }

                // The reply target is masked the same way as the author when it is the anonymous
                // view point's author.
                if (comment.at_user != null) {
                    replyText.setVisibility(View.VISIBLE);
                    replyUserNameText.setVisibility(View.VISIBLE);

                    if (viewPointDetail != null && viewPointDetail.hidden && viewPointDetail.user != null
                            && viewPointDetail.user.id != null && viewPointDetail.user.id.equals(comment.at_user.id)) {
                        if (viewPointDetail.isMyView()) {
                            replyUserNameText.setText("匿名用户（我）");

                        } else {
                            replyUserNameText.setText("匿名用户");
                        }

                    } else {
                        replyUserNameText.setText(comment.at_user.nick_name);
                    }

                } else {
                    replyText.setVisibility(View.GONE);
                    replyUserNameText.setVisibility(View.GONE);
                }

                // created_at is in seconds; multiplying by 1000L turns it into milliseconds and
                // makes the product a long.
                commentTimeText.setText(DateUtils.formatRelativeDate(comment.created_at * 1000L));
                // Carriage returns become newlines, so a CRLF pair yields two line breaks.
                contentText.setText(comment.content.replace("\r", "\n"));
            }
        }

        @Override
        public void onClick(View v) {
            // comment is null on the header, so taps there do nothing; listeners are attached only
            // in the non-anonymous branch.
            if (comment != null && comment.user != null) {
                Intent intent = new Intent(context, ProfileActivity.class);

                intent.putExtra("user_id", comment.user.id);
                intent.putExtra("user_rong_cloud_id", comment.user.rongyun_id);
                intent.putExtra("from_page", ProfileActivity.ProfileSource.ViewSquare);

                context.startActivity(intent);
            }
        }
    }
}
