/*
 * Builds the footer under a message: a total vote count, up to eight liker avatars, and a "more"
 * tile plus a view-all button when there are more than eight likes. createView must run first and
 * needs a BaseActivity context, because it fetches the DailyContentManager and inflates the views.
 * bindView then draws any cached likes for a message id and asks the manager to refresh them. The
 * refreshed list arrives through onReceivedVoteListChanged, an EventBus subscriber on the main
 * thread, which redraws the avatars and runs the scroller callback given to bindView.
 */
package com.eldavik.im.function.today.viewpoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.manager.DailyContentManager;
import com.eldavik.im.core.network.today.model.DailyContentLikeListModel;
import com.eldavik.im.core.network.today.model.TodayEvent;
import com.eldavik.im.core.util.ProfileFormatter;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.today.activity.MessageLikeListActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFooterView implements ItemView<String>
{
    View rootView;
    TextView countText;
    LinearLayout voteListLayout;
    View viewAllButton;
    ImageView voteIcon;

    Context context;
    DailyContentManager manager;
    DisplayImageOptions imageOptions;
    List<DailyContentLikeListModel.DailyContentLikeModel> likeModels;
    String messageId;
    int refreshState;
    Runnable callback;

    @Override
    public View createView(Context context)
    {
        this.context = context;
        // The casts fail for any context that is not a BaseActivity.
        manager = (DailyContentManager) ((BaseActivity) context).getStartupComponent().getManager(2);

        rootView = LayoutInflater.from(context).inflate(R.layout.layout_reading_view_point_vote_list, null);

        // Avatars are cached in memory and on disk, show a default image while loading, and are
        // drawn with rounded corners.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(com.eldavik.im.R.drawable.pic_default_homeavatar)
                .displayer(new RoundedBitmapDisplayer(5, 5))
                .build();

        bindViews(rootView);

        return rootView;
    }

    private void bindViews(View rootView)
    {
        voteIcon = (ImageView) rootView.findViewById(R.id.vote_icon);
        countText = (TextView) rootView.findViewById(R.id.vote_count_text);
        viewAllButton = rootView.findViewById(R.id.view_all_people);
        voteListLayout = (LinearLayout) rootView.findViewById(R.id.vote_list_layout);
    }

    @Override
    public View getView()
    {
        return rootView;
    }

    /**
     * Cached likes are drawn at once when present. refreshLikes then asks for new ones, which come
     * back as a MessageDataUpdated event.
     */
    @Override
    public void bindView(final String messageId, Runnable listItemScroller)
    {
        this.messageId = messageId;
        callback = listItemScroller;
        likeModels = manager.getMessage(messageId).getLikes();
        if (likeModels != null)
            showLikes(likeModels);

        manager.getMessage(messageId).refreshLikes();
    }

    /**
     * Rebuilds the avatar row from scratch. The count text is up votes plus down votes, and is
     * left unchanged while the message detail is not loaded.
     */
    private void showLikes(List<DailyContentLikeListModel.DailyContentLikeModel> likes)
    {
        likeModels = likes;
        voteListLayout.removeAllViews();
        final DailyContentManager.MessageManager messageManager = manager.getMessage(messageId);
        if (messageManager.getDetail() != null)
        {
            int totalCount = messageManager.getDetail().up_votes_count + messageManager.getDetail().down_votes_count;
            countText.setText(context.getString(R.string.today_message_like_people_count, totalCount));
        }
        voteIcon.setImageResource(R.drawable.ic_today_like_count);

        Point size = new Point();
        ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getSize(size);
        // The screen width, minus two 5dp margins, is split into nine equal cells. For example, a
        // 1080px width at density 3 gives (1080 - 30) / 9 = 116px per cell.
        int itemSize = (size.x - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, context.getResources().getDisplayMetrics()) * 2) / 9;
        // At most eight avatars are drawn; the ninth cell is kept for the "more" tile.
        for (int i = 0; i < likes.size() && i < 8; i++)
        {
            View layout = LayoutInflater.from(context).inflate(R.layout.layout_horizontal_vote_list_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);

            ImageView imageView = (ImageView) layout.findViewById(R.id.image);

            ImageLoader.getInstance().displayImage(ProfileFormatter.getEncodedModelAvatarUrl(likes.get(i).user),
                    imageView, imageOptions);
            layout.setLayoutParams(params);
            // Each tile reads likeModels when clicked, so it follows whichever list the latest
            // showLikes stored.
            final int position = i;
            layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("user_id", likeModels.get(position).user.id);
                    intent.putExtra("user_rong_cloud_id", likeModels.get(position).user.rongyun_id);
                    intent.putExtra("from_page", ProfileActivity.ProfileSource.ViewSquare);
                    context.startActivity(intent);
                }
            });
            voteListLayout.addView(layout);
        }
        View.OnClickListener l = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, MessageLikeListActivity.class);
                intent.putExtra("message_id", messageId);

                context.startActivity(intent);
            }
        };
        // Exactly eight likes show eight avatars and no tile. Nine or more add the tile and make
        // the view-all button visible, and both open MessageLikeListActivity for this message.
        if (likes.size() > 8)
        {
            View layout = LayoutInflater.from(context).inflate(R.layout.layout_horizontal_vote_list_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
            ImageView imageView = (ImageView) layout.findViewById(R.id.image);
            imageView.setImageResource(R.drawable.ic_navi_more_blue_nor);
            layout.setLayoutParams(params);
            voteListLayout.addView(layout);
            layout.setOnClickListener(l);
            viewAllButton.setOnClickListener(l);
            viewAllButton.setVisibility(View.VISIBLE);
        }
        else
            viewAllButton.setVisibility(View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedVoteListChanged(TodayEvent event)
    {
        // Only MessageDataUpdated is handled, and only for the bound message id.
        TodayEvent.TodayEventType e = (TodayEvent.TodayEventType) event.getEnumKey();
        switch (e)
        {
            case MessageDataUpdated:
                int updatedData = (Integer) event.getOrDefault("bitset_updated_data_type", 0);
                String msgId = (String) event.getOrDefault("string_event_message_id", "");
                if (!msgId.equals(messageId))
                    break;
                // A status that is not Boolean.TRUE sets refreshState to 1 and leaves the drawn
                // list as it is.
                if (event.get("boolean_event_status") != Boolean.TRUE)
                {
                    refreshState = 1;
                }
                else
                {
                    // Bit 0x10 of the update bitset marks a change to the like list. Any other
                    // update is ignored here.
                    if ((updatedData & 0x10) != 0)
                    {
                        showLikes(manager.getMessage(messageId).getLikes());
                        refreshState = 0;
                        callback.run();
                    }
                }
                break;
        }
    }


}
