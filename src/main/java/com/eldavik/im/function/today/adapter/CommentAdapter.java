/*
 * Lists a post's comments below a header row that shows the post's comment count. Position 0 is
 * always the header and position n maps to comments[n-1], so getCount is one more than the list
 * size and getComment returns null for the header. getView reuses a row only when its tag holds a
 * CommentViewHolder. The holder's bind fills either the header count or a comment row with avatar,
 * name, optional reply target, relative time and text. Tapping a comment's avatar or name opens
 * that user's profile.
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
import com.eldavik.im.core.network.today.model.DailyContentCommentListModel;
import com.eldavik.im.core.network.today.model.DailyContentViewPointDetailModel;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.core.util.ProfileFormatter;
import com.eldavik.im.function.profile.activity.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    Context context;
    List<DailyContentCommentListModel.DailyContentCommentModel> comments;
    String postId;
    DailyContentManager viewPointManager;
    DisplayImageOptions displayOptions;

    public CommentAdapter(Context context, String postId) {
        this.context = context;
        comments = new ArrayList<>();
        this.postId = postId;
        // The context must be a BaseActivity, because the cast fetches this manager from its
        // startup component. The header row later reads the post detail from it by postId.
        viewPointManager = (DailyContentManager) ((BaseActivity) context).getStartupComponent().getManager(2);
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(5, 5))
                .showImageOnLoading(R.drawable.pic_default_homeavatar)
                .build();
    }

    /**
     * Replaces the list reference without notifyDataSetChanged, so callers refresh the list
     * themselves. The list must be non-null, because getCount calls size on it.
     */
    public void setComments(List<DailyContentCommentListModel.DailyContentCommentModel> comments) {
        this.comments = comments;
    }

    /**
     * Appends to the current list, which must be mutable, and does not notify the list view.
     */
    public void addComment(DailyContentCommentListModel.DailyContentCommentModel comment) {
        comments.add(comment);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header at position 0 and type 1 is every comment row. getViewTypeCount
        // returns 2 to match, so the list recycles each kind separately.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // Adds one row for the header. With 3 comments, getCount is 4 and positions 1 to 3 map to
        // comments 0 to 2.
        return comments.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public DailyContentCommentListModel.DailyContentCommentModel getComment(int position) {
        // Returns null for the header. Other positions shift down by one, so position 1 gives
        // comments.get(0).
        return getItemViewType(position) == 0 ? null : comments.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its tag is a CommentViewHolder. Otherwise the layout
        // for this position's type is inflated and a new holder is stored as its tag.
        if (convertView == null || !(convertView.getTag() instanceof CommentViewHolder)) {
            if (getItemViewType(position) == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_view_point_comment_list_header, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_view_point_comment_item, null);
            }
            convertView.setTag(new CommentViewHolder(convertView));
        }

        CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
        holder.bind(position);
        return holder.itemView;
    }

    class CommentViewHolder implements View.OnClickListener {
        View itemView;
        TextView commentCountText;
        ImageView avatarImage;
        ImageView voteTypeImage;
        TextView userNameText;
        TextView replyText;
        TextView replyUserNameText;
        TextView timeText;
        TextView contentText;

        DailyContentCommentListModel.DailyContentCommentModel comment;

        CommentViewHolder(View view) {
            itemView = view;
            commentCountText = (TextView) view.findViewById(R.id.comment_count_text);
            avatarImage = (ImageView) view.findViewById(R.id.imv_user_avatar);
            voteTypeImage = (ImageView) view.findViewById(R.id.user_vote_type);
            userNameText = (TextView) view.findViewById(R.id.txt_user_name);
            replyText = (TextView) view.findViewById(R.id.reply_text);
            replyUserNameText = (TextView) view.findViewById(R.id.user_name_reply);
            timeText = (TextView) view.findViewById(R.id.comment_time);
            contentText = (TextView) view.findViewById(R.id.comment_content);
        }

        void bind(int position) {
            comment = getComment(position);

            if (getItemViewType(position) == 0) {
                // getMessage(postId) must return a non-null message here. Only its detail may be
                // missing, and then the count shows 0.
                DailyContentViewPointDetailModel model = viewPointManager.getMessage(postId).getDetail();
                if (model != null) {
                    commentCountText.setText(context.getString(R.string.today_comment_people_count, model.comments_count));
                } else {
                    commentCountText.setText(context.getString(R.string.today_comment_people_count, 0));
                }
            } else {
                // Listeners are set on every bind and onClick reads the holder's current comment,
                // so a recycled row opens the profile of the comment it now shows.
                avatarImage.setOnClickListener(this);
                userNameText.setOnClickListener(this);
                ImageLoader.getInstance().displayImage(
                        comment.user != null ? ProfileFormatter.getEncodedModelAvatarUrl(comment.user) : null,
                        avatarImage,
                        displayOptions
                );
                userNameText.setText(comment.user != null ? comment.user.nick_name : "");

                if (comment.at_user != null) {
                    replyText.setVisibility(View.VISIBLE);
                    replyUserNameText.setVisibility(View.VISIBLE);
                    replyUserNameText.setText(comment.at_user.nick_name);
                } else {
                    replyText.setVisibility(View.GONE);
                    replyUserNameText.setVisibility(View.GONE);
                }

                // created_at is treated as seconds and multiplied by 1000L to get the milliseconds
                // formatRelativeDate takes. The long literal makes the product long, so large
                // values do not overflow an int.
                timeText.setText(DateUtils.formatRelativeDate(comment.created_at * 1000L));
                // Carriage returns become newlines so the text breaks lines as written. content
                // must be non-null.
                contentText.setText(comment.content.replace("\r", "\n"));
            }
        }

        @Override
        public void onClick(View v) {
            // The header row and comments without a user have no profile to open.
            if (comment == null || comment.user == null) {
                return;
            }
            // ProfileActivity receives the user by id and by rongyun_id, with ViewSquare as the
            // source page.
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("user_id", comment.user.id);
            intent.putExtra("user_rong_cloud_id", comment.user.rongyun_id);
            intent.putExtra("from_page", ProfileActivity.ProfileSource.ViewSquare);
            context.startActivity(intent);
        }
    }
}
