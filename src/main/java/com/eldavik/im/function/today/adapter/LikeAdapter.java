/*
 * Shows the users who liked a post as a grid of rounded avatars, each with a gender badge and
 * nickname, and opens a user's profile when their tile is tapped. getCount and getItem treat a
 * null list as empty. getView reuses a tile only when its tag is a LikeViewHolder, and bind reads
 * the like for its position through getItem.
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
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.network.today.model.DailyContentLikeListModel;
import com.eldavik.im.core.util.ProfileFormatter;
import com.eldavik.im.function.profile.activity.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

public class LikeAdapter extends BaseAdapter {

    Context context;
    List<DailyContentLikeListModel.DailyContentLikeModel> likes;
    DisplayImageOptions displayOptions;

    public LikeAdapter(Context context) {
        this.context = context;
        likes = new ArrayList<>();
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.pic_default_homeavatar)
                .displayer(new RoundedBitmapDisplayer(5, 5))
                .build();
    }

    /**
     * Replaces the list without notifyDataSetChanged. A null list yields an empty grid.
     */
    public void setLikes(List<DailyContentLikeListModel.DailyContentLikeModel> likes) {
        this.likes = likes;
    }

    @Override
    public int getCount() {
        return likes != null ? likes.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return likes != null ? likes.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Tiles whose tag is not a LikeViewHolder are inflated fresh, with the new holder stored
        // as their tag.
        if (convertView == null || !(convertView.getTag() instanceof LikeViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_user_grid_view_with_corner_image, null);
            convertView.setTag(new LikeViewHolder(convertView));
        }

        LikeViewHolder holder = (LikeViewHolder) convertView.getTag();
        holder.bind(i);
        return holder.itemView;
    }

    class LikeViewHolder implements View.OnClickListener {
        View itemView;
        ImageView avatarImage;
        ImageView genderImage;
        TextView nameText;
        DailyContentLikeListModel.DailyContentLikeModel like;

        LikeViewHolder(View view) {
            itemView = view;
            avatarImage = (ImageView) view.findViewById(R.id.image);
            genderImage = (ImageView) view.findViewById(R.id.corner_image);
            nameText = (TextView) view.findViewById(R.id.text);
        }

        public void bind(int position) {
            // The like is used without a null check, so each list entry must be non-null.
            like = (DailyContentLikeListModel.DailyContentLikeModel) getItem(position);
            ImageLoader.getInstance().displayImage(
                    ProfileFormatter.getEncodedModelAvatarUrl(like.user),
                    avatarImage,
                    displayOptions
            );

            // The badge is only updated when there is a user. Male and female show their icon, and
            // any other value hides the badge but keeps its space (INVISIBLE).
            if (like.user != null) {
                Gender gender = Gender.fromValue(like.user.gender);
                switch (gender) {
                    case Male:
                        genderImage.setVisibility(View.VISIBLE);
                        genderImage.setImageResource(R.drawable.ic_gender_male);
                        break;
                    case Female:
                        genderImage.setVisibility(View.VISIBLE);
                        genderImage.setImageResource(R.drawable.ic_gender_female);
                        break;
                    default:
                        genderImage.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            // A missing user sets null text, which clears the name shown by a recycled tile.
            nameText.setText(like.user != null ? like.user.nick_name : null);

            // The holder itself is the click listener and reads its current like, so a recycled
            // tile opens the right profile.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Likes without a user are ignored on tap.
            if (like == null || like.user == null) {
                return;
            }
            // Uses the same extras as the comment list: user id, rongyun_id and the ViewSquare
            // source.
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("user_id", like.user.id);
            intent.putExtra("user_rong_cloud_id", like.user.rongyun_id);
            intent.putExtra("from_page", ProfileActivity.ProfileSource.ViewSquare);
            context.startActivity(intent);
        }
    }
}
