/*
 * Shows a timeline of daily items in a RecyclerView, using one of two row layouts per item: vote
 * rows and viewpoint rows. setItems supplies the list, and getItemViewType turns each item's
 * TimelineType into an ordinal that onCreateViewHolder maps to a layout. Each holder's bind fills
 * the shared date, title and content views, then its subclass adds the text for its type. Holders
 * keep their bound position, so click handlers look up the current item and open either the
 * article detail screen or the viewpoint screen. fromSelf and gender, set by the caller before
 * binding, choose the first- or third-person subject used in the action texts.
 */
package com.eldavik.im.function.today.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.network.today.model.DailyTimeLineModel.DailyTimelineItemModel;
import com.eldavik.im.core.network.today.model.TimelineType;
import com.eldavik.im.function.today.activity.ArticleViewPointActivity;
import com.eldavik.im.function.today.activity.TodayDetailActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 时间轴Adapter
 */
public class TimelineAdapter extends RecyclerView.Adapter {

    /**
     * Called from onBindViewHolder when the last row is bound, so the caller can fetch the next
     * page.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private Context context;
    /**
     * Read only when fromSelf is false: Female gives the "she" subject, and any other value, null
     * included, gives "he".
     */
    private Gender gender;
    private List<DailyTimelineItemModel> items;
    private OnLoadMoreListener loadMoreListener;
    /**
     * When true, rows use the first-person subject and vote rows leave the viewer's own vote text
     * empty.
     */
    private boolean fromSelf = false;

    /**
     * Starts with an empty list so getItemCount is 0 until setItems is called.
     */
    public TimelineAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * viewType is a TimelineType ordinal from getItemViewType; votes gets the vote layout and
     * every other type gets the viewpoint layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TimelineViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == TimelineType.votes.ordinal()) {
            View view = inflater.inflate(R.layout.view_timeline_item_vote, null);
            holder = new VoteViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.view_timeline_item_viewpoint, parent, false);
            holder = new ViewPointViewHolder(view);
        }

        return holder;
    }

    public void setFromSelf(boolean fromSelf) {
        this.fromSelf = fromSelf;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * The load-more check runs after bind, on the row at getItemCount()-1; with 20 items, binding
     * position 19 calls onLoadMore.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TimelineViewHolder) holder).bind(getItem(position), position);
        if (loadMoreListener != null && position >= getItemCount() - 1) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the enum ordinal, which must match the votes comparison in onCreateViewHolder for
        // the right holder to be built.
        return getItem(position).getType().ordinal();
    }

    /**
     * Returns null for any index outside 0..size-1; the click handlers test for null because a
     * stored position can be stale after setItems.
     */
    public DailyTimelineItemModel getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and redraws every row.
     */
    public void setItems(List<DailyTimelineItemModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Base for both row kinds: it finds the views both layouts share and handles clicks on the
     * article area. Subclasses call super.bind first, then overwrite or add fields.
     */
    private abstract class TimelineViewHolder extends RecyclerView.ViewHolder {
        public TimelineType type;
        protected TextView dateText;
        protected TextView contentText;
        protected TextView titleText;

        /**
         * Index of the item last bound; the click listeners read it to fetch the item when the
         * click happens.
         */
        public int position;

        public TimelineViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.timeline_item_date);
            contentText = (TextView) view.findViewById(R.id.txt_content);
            titleText = (TextView) view.findViewById(R.id.txt_title);
            view.findViewById(R.id.rl_article_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到文章页面
                    DailyTimelineItemModel item = getItem(position);
                    // The article screen needs daily_content's id, so the click does nothing when
                    // the item or its daily_content is missing.
                    if (item != null && item.daily_content != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, TodayDetailActivity.class);
                        intent.putExtra("daily_content_id", item.daily_content.id);
                        context.startActivity(intent);
                    }
                }
            });
        }

        public void bind(DailyTimelineItemModel item, int position) {
            // created_at is treated as seconds and multiplied by 1000 to give the milliseconds
            // formatTime expects; contentText gets the raw target content here, which a subclass
            // may replace.
            dateText.setText(formatTime(item.created_at * 1000));
            titleText.setText(item.daily_content.title);
            contentText.setText(item.target.content);
            this.position = position;
        }

        /**
         * fromSelf wins over gender; otherwise Female picks "she" and anything else picks "he".
         */
        protected String getSubject() {
            return fromSelf ? context.getResources().getString(R.string.timeline_subject_me) : ((gender == Gender.Female) ? context.getResources()
                    .getString(R.string.timeline_subject_she) : context.getResources().getString(R.string.timeline_subject_he));
        }

        /**
         * Picks a label by how far back the time is: today gives HH:mm, the previous calendar day
         * gives the yesterday string plus " HH:mm", another day this year gives MM-dd HH:mm, and
         * any other year gives yyyy-MM-dd HH:mm.
         */
        protected String formatTime(long mills) {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(mills);
            // Cloning now and going back a day lets the yesterday test cross a year boundary: on
            // the first day of a year, a time on the last day of the previous year still counts as
            // yesterday.
            Calendar yesterday = (Calendar) now.clone();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);

            // The <= 0 test also sends a time later in the current year than today to the
            // time-only branch.
            if (now.get(Calendar.YEAR) == date.get(Calendar.YEAR) && (now.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR)) <= 0) {
                return String.format(Locale.getDefault(), "%02d:%02d", date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));
            } else if (yesterday.get(Calendar.YEAR) == date.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
                return context.getString(R.string.timeline_date_yesterday) + String.format(Locale.getDefault(), " %02d:%02d", date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));
            } else if (now.get(Calendar.YEAR) == date.get(Calendar.YEAR)) {
                // Calendar.MONTH is zero-based, hence +1, so the first month prints as 01.
                return String.format(Locale.getDefault(), "%02d-%02d %02d:%02d", date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));
            } else {
                return String.format(Locale.getDefault(), "%04d-%02d-%02d %02d:%02d", date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));
            }
        }
    }

    /**
     * Row for a vote: it shows the target's content with an author prefix, the viewer's own vote
     * and the subject's vote.
     */
    private class VoteViewHolder extends TimelineViewHolder {
        private TextView myVoteText;
        private TextView herVoteText;
        private ImageView icon;
        private TextView picturesHint;

        public VoteViewHolder(View view) {
            super(view);
            this.type = TimelineType.votes;
            myVoteText = (TextView) view.findViewById(R.id.txt_my_vote);
            herVoteText = (TextView) view.findViewById(R.id.txt_his_vote);
            icon = (ImageView) view.findViewById(R.id.img_timeline_viewpoint_icon);
            picturesHint = (TextView) view.findViewById(R.id.tv_view_point_has_pictures);

            // Clicking the content opens the viewpoint screen with the target's id, the same as a
            // viewpoint row.
            view.findViewById(R.id.container_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DailyTimelineItemModel article = getItem(position);
                    if (article != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, ArticleViewPointActivity.class);
                        intent.putExtra("view_point_id", article.target.id);
                        context.startActivity(intent);
                    }
                }
            });
        }

        @Override
        public void bind(DailyTimelineItemModel item, int position) {
            // super.bind runs first; its plain content text is then replaced by the text built
            // below.
            super.bind(item, position);
            SpannableStringBuilder text = new SpannableStringBuilder();
            // The colored prefix is added only when user_name is non-empty; a hidden target shows
            // the anonymous label instead of the name.
            if (!StringUtils.isEmpty(item.target.user_name)) {
                SpannableString username;
                if (item.target.hidden) {
                    username = new SpannableString("匿名用户：");
                } else {
                    username = new SpannableString(item.target.user_name + "：");
                }
                // Opaque ARGB color covering the whole prefix, colon included.
                ForegroundColorSpan span = new ForegroundColorSpan(0xff3c4f5e);
                username.setSpan(span, 0, username.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append(username);
            }
            text.append(item.target.content);
            contentText.setText(text);

            // Positive values mean approve. When both votes match, the "too" wording is used:
            // vote_type 1 with my_vote_type 1 gives approve-too, while vote_type 1 with
            // my_vote_type -1 gives plain oppose.
            if (item.vote_type == item.my_vote_type) {
                if (item.my_vote_type > 0) {
                    myVoteText.setText(R.string.timeline_my_vote_approve_too);
                } else {
                    myVoteText.setText(R.string.timeline_my_vote_appose_too);
                }
            } else {
                if (item.my_vote_type > 0) {
                    myVoteText.setText(R.string.timeline_my_vote_approve);
                } else {
                    myVoteText.setText(R.string.timeline_my_vote_appose);
                }
            }

            // Runs after the branches above so it overrides them: when the viewer has not voted
            // (0) or the timeline is the viewer's own, the text is empty.
            if (item.my_vote_type == 0 || fromSelf) {
                myVoteText.setText("");
            }

            String herText = "";
            // Any vote_type of zero or below is worded as oppose.
            if (item.vote_type > 0) {
                herText = getSubject() + context.getResources().getString(R.string.timeline_title_vote_approve);
            } else {
                herText = getSubject() + context.getResources().getString(R.string.timeline_title_vote_oppose);
            }

            herVoteText.setText(herText);

            // Selected state marks approval: true only for a value above zero.
            myVoteText.setSelected(item.my_vote_type > 0);
            herVoteText.setSelected(item.vote_type > 0);
            icon.setSelected(item.vote_type > 0);

            // The hint shows only when the target has at least one image.
            picturesHint.setVisibility(item.target == null || item.target.images == null || item.target.images.size() <= 0 ? View.GONE : View.VISIBLE);

        }
    }

    /**
     * Row for a viewpoint: it shows the action text plus the comment, up-vote and down-vote counts
     * of the target.
     */
    private class ViewPointViewHolder extends TimelineViewHolder {
        private TextView actionText;
        private TextView upCountText;
        private TextView downCountText;
        private TextView commentCountText;
        private TextView picturesHint;

        public ViewPointViewHolder(View view) {
            super(view);
            this.type = TimelineType.views;
            actionText = (TextView) view.findViewById(R.id.txt_action);
            upCountText = (TextView) view.findViewById(R.id.txt_up_count);
            downCountText = (TextView) view.findViewById(R.id.txt_down_count);
            commentCountText = (TextView) view.findViewById(R.id.txt_comment_count);
            picturesHint = (TextView) view.findViewById(R.id.tv_view_point_has_pictures);

            // Opens the viewpoint screen for the clicked item's target id.
            view.findViewById(R.id.container_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DailyTimelineItemModel article = getItem(position);
                    if (article != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, ArticleViewPointActivity.class);
                        intent.putExtra("view_point_id", article.target.id);
                        context.startActivity(intent);
                    }
                }
            });
        }

        @Override
        public void bind(DailyTimelineItemModel item, int position) {
            super.bind(item, position);
            actionText.setText(getSubject() + context.getString(R.string.timeline_title_viewpoints));
            // Each count is inserted into a format pattern from the string resources.
            commentCountText.setText(String.format(context.getResources().getString(R.string.timeline_message_comment), item.target.comments_count));
            upCountText.setText(String.format(context.getResources().getString(R.string.timeline_viewpoints_approve), item.target.up_votes_count));
            downCountText.setText(String.format(context.getResources().getString(R.string.timeline_viewpoints_appose), item.target.down_votes_count));
            actionText.setText(getSubject() + context.getString(R.string.timeline_title_viewpoints));
            picturesHint.setVisibility(item.target == null || item.target.images == null || item.target.images.size() <= 0 ? View.GONE : View.VISIBLE);
        }
    }
}
