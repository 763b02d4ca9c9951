/*
 * A RecyclerView holder for one search-result card. bind stores the AfterWorkSearchModel and fills
 * the owner and activity sections. Each helper returns early when its part is null, which leaves a
 * recycled view's earlier contents in place. Tapping the avatar opens the owner's profile, and
 * tapping the card opens the activity's detail page. Tags appear in a horizontal nested
 * RecyclerView that gets a fresh SearchTagAdapter per bind, with each tag row held by
 * SearchTagViewHolder.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.base.widget.DataRecyclerAdapter;
import com.eldavik.im.core.api.model.AfterWorkSearchModel;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.function.miniapp.MiniAppPage;
import com.eldavik.im.function.profile.activity.ProfileActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.img_after_work_area_bg)
    AsyncImageViewV2 imgAfterWorkAreaBg;
    @BindView(R.id.rv_activity_tags)
    RecyclerView rvActivityTags;
    @BindView(R.id.img_user_avatar)
    AsyncImageViewV2 imgUserAvatar;
    @BindView(R.id.img_gender_icon)
    ImageView imgGender;
    @BindView(R.id.txt_activity_member_average_age)
    TextView txtAge;
    @BindView(R.id.txt_user_name)
    TextView txtUserName;
    @BindView(R.id.txt_activity_title)
    TextView txtActivityTitle;
    @BindView(R.id.txt_activity_category)
    TextView txtActivityCategory;
    @BindView(R.id.txt_activity_time)
    TextView txtActivityTime;
    @BindView(R.id.members_icon_area)
    View membersIconArea;
    @BindView(R.id.ll_user_name_area)
    LinearLayout llUserNameArea;
    @BindView(R.id.img_group_member_1)
    AsyncImageViewV2 imgGroupMember1;
    @BindView(R.id.img_group_member_2)
    AsyncImageViewV2 imgGroupMember2;
    @BindView(R.id.img_group_member_3)
    AsyncImageViewV2 imgGroupMember3;
    @BindView(R.id.txt_activity_member_total_count)
    TextView txtTotalCount;
    @BindView(R.id.txt_activity_member_male_count)
    TextView txtMaleCount;
    @BindView(R.id.txt_activity_member_female_count)
    TextView txtFemaleCount;
    @BindView(R.id.txt_owner_intro)
    TextView txtOwnerIntro;
    @BindView(R.id.txt_owner_fitness)
    TextView txtOwnerFitness;
    @BindView(R.id.img_mark_new)
    View newEventMark;
    @BindView(R.id.rl_activity_area)
    RelativeLayout rlActivityArea;
    @BindView(R.id.txt_activity_city)
    TextView txtActivityCity;

    /**
     * Exactly three slots, so at most three member avatars are shown whatever the list length.
     */
    private AsyncImageViewV2[] memberAvatars;
    private AfterWorkSearchModel model;
    private int avatarSpacing;

    public SearchItemViewHolder(View itemView) {
        super(itemView);
        avatarSpacing = DisplayUtils.dipToPx(itemView.getContext(), 10);
        ButterKnife.bind(this, itemView);
        // 绑定头像
        memberAvatars = new AsyncImageViewV2[]{imgGroupMember1, imgGroupMember2, imgGroupMember3};

        itemView.setOnClickListener(this);
        // The layout manager is set once here, while the adapter is replaced on every bind.
        rvActivityTags.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void bind(AfterWorkSearchModel model) {
        this.model = model;
        if (this.model != null) {
            bindOwner(this.model.afterwork_owner);
            bindActivity(this.model.afterwork);
        }
    }

    @OnClick(R.id.img_user_avatar)
    public void clickAvatar(View avatar) {
        // Taps before a model with an owner is bound are ignored.
        if (model == null || model.afterwork_owner == null) {
            return;
        }
        ProfileActivity.start(avatar.getContext(), model.afterwork_owner.user_id);
    }

    private void bindOwner(AfterWorkSearchModel.OwnerModel owner) {
        if (owner == null) {
            return;
        }

        txtUserName.setText(owner.nick_name);
        txtOwnerIntro.setText(owner.self_intro);
        // equals is called on the current user id, so it must be non-null. On the user's own
        // activities the match percentage is hidden.
        if (UserManager.getInstance().getUserId().equals(owner.user_id)) {
            txtOwnerFitness.setVisibility(View.GONE);
        } else {
            // A fitness of 85 displays as "85%匹配".
            txtOwnerFitness.setText(owner.fitness + "%匹配");
            txtOwnerFitness.setVisibility(View.VISIBLE);
        }
        imgUserAvatar.loadImage(ImageUtils.buildResizedImageUrl(owner.avatar_url));
        // Any gender other than exactly "male", including null, gets the female icon.
        if ("male".equals(owner.gender)) {
            imgGender.setImageResource(R.drawable.after_work_gender_corner_male);
        } else {
            imgGender.setImageResource(R.drawable.after_work_gender_corner_female);
        }
    }

    private void bindActivity(AfterWorkSearchModel.AfterWorkModel activity) {
        if (activity == null) {
            return;
        }
        txtActivityTitle.setText(activity.name);
        // The cover URL is loaded as given, while avatar URLs go through
        // ImageUtils.buildResizedImageUrl.
        imgAfterWorkAreaBg.loadImage(activity.cover_url);
        bindTime(activity);
        bindMembers(activity);
        bindTagText(activity);
        bindTags(activity.search_tags);
        newEventMark.setVisibility(activity.is_new ? View.VISIBLE : View.GONE);
    }

    private void bindTags(List<AfterWorkSearchModel.AfterWorkSearchTag> tags) {
        // A null list hides the tag row; an empty list is hidden too, by the item count check
        // below.
        if (tags ==  null) {
            rvActivityTags.setVisibility(View.GONE);
            return;
        }

        SearchTagAdapter adapter = new SearchTagAdapter(itemView.getContext(), tags);
        rvActivityTags.setAdapter(adapter);
        rvActivityTags.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void bindTagText(AfterWorkSearchModel.AfterWorkModel activity) {
        // Operate tags come first, then purpose tags, each as "#tag " with the trailing space
        // kept. Operate ["run"] and purpose ["chat"] give "#run #chat ", and two null lists give
        // an empty string.
        StringBuilder tag = new StringBuilder();
        if (activity.operate_tags != null) {
            for (String aTag : activity.operate_tags) {
                tag.append("#").append(aTag).append(" ");
            }
        }
        if (activity.purpose_tags != null) {
            for (String aTag : activity.purpose_tags) {
                tag.append("#").append(aTag).append(" ");
            }
        }
        txtActivityCategory.setText(tag.toString());
    }

    private void bindMembers(AfterWorkSearchModel.AfterWorkModel activity) {
        // Replaces a null list on the model object itself, so the model is changed as a side
        // effect.
        if (activity.avatar_urls == null) {
            activity.avatar_urls = new ArrayList<>();
        }
        // Slot i is visible only if URL i exists. With 2 URLs, slots 0 and 1 show and slot 2 is
        // GONE.
        for (int i = 0; i < memberAvatars.length; i++) {
            if (i >= activity.avatar_urls.size()) {
                memberAvatars[i].setVisibility(View.GONE);
            } else {
                memberAvatars[i].setVisibility(View.VISIBLE);
                memberAvatars[i].loadImage(ImageUtils.buildResizedImageUrl(activity.avatar_urls.get(i)));
            }
        }

        // The total is the sum of the male and female counts. The male and female labels share one
        // format string.
        txtTotalCount.setText(itemView.getContext().getString(R.string.after_work_search_member_total_count,
                activity.man_count + activity.woman_count));
        txtMaleCount.setText(itemView.getContext().getString(R.string.after_work_search_member_people_count,
                activity.man_count));
        txtFemaleCount.setText(itemView.getContext().getString(R.string.after_work_search_member_people_count,
                activity.woman_count));
        txtAge.setText(itemView.getContext().getString(R.string.after_work_search_member_age,
                activity.average_age));
    }

    /**
     * Fills the city label and the start-date label, despite the method's name.
     */
    private void bindTime(AfterWorkSearchModel.AfterWorkModel activity) {
        if (!TextUtils.isEmpty(activity.city)) {
            txtActivityCity.setText(activity.city);
        } else {
            txtActivityCity.setText("");
        }
        StringBuilder cityAndTime = new StringBuilder();
        // start_time and end_time are seconds, hence the multiplication by 1000. Online activities
        // or a non-positive start leave the date text empty.
        if (activity.start_time > 0 && !activity.online) {
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(activity.start_time * 1000L);
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(activity.end_time * 1000L);
            // Formats year.month.day with no zero padding, adding one to the zero-based month.
            cityAndTime.append(String.format("%d.%d.%d", start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH)));
            // The suffix is added when the end falls on a later calendar day than the start. Day
            // 100 ending on day 101 of the same year qualifies, and so does an end in any later
            // year. A same-day end does not.
            if (end.get(Calendar.DAY_OF_YEAR) > start.get(Calendar.DAY_OF_YEAR) || end.get(Calendar.YEAR) > start.get(Calendar.YEAR)) {
                cityAndTime.append("开始");
            }
        }
        txtActivityTime.setText(cityAndTime.toString());
    }

    @Override
    public void onClick(View view) {
        // Passes "search" to openDetail with the activity id.
        MiniAppPage.MiniAppLauncher.openDetail(view.getContext(), model.afterwork.id, "search");
    }

    /**
     * Supplies a SearchTagViewHolder for every view type. The tag list is handed to
     * DataRecyclerAdapter as its data.
     */
    private class SearchTagAdapter extends DataRecyclerAdapter {
        public SearchTagAdapter(Context context, List<AfterWorkSearchModel.AfterWorkSearchTag> data) {
            super(context, data);
        }

        @Override
        protected ItemHolder inflateItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return SearchTagViewHolder.create(inflater);
        }

    }

    static class SearchTagViewHolder extends DataRecyclerAdapter.ItemHolder {
        @BindView(R.id.txt_tag_label)
        TextView txtTagLabel;
        @BindView(R.id.txt_tag_count)
        TextView txtTagCount;
        @BindView(R.id.v_divider)
        View vDivider;

        public static SearchTagViewHolder create(LayoutInflater inflater) {
            // Inflated with no parent, so the layout root's own layout params are not applied.
            View view = inflater.inflate(R.layout.item_after_work_search_tags, null);
            return new SearchTagViewHolder(view);
        }

        public SearchTagViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bindItem(Context context, int position, Object data) {
            // Items must be AfterWorkSearchTag instances, or the cast throws ClassCastException.
            bind((AfterWorkSearchModel.AfterWorkSearchTag) data);
        }

        public void bind(AfterWorkSearchModel.AfterWorkSearchTag tag) {
            // A null tag leaves whatever text the recycled row showed before.
            if (tag != null) {
                txtTagLabel.setText(tag.getLabelString());
                txtTagCount.setText(tag.getValueString());
            }
        }
    }
}
