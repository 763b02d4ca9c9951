/*
 * Builds say-hi rows from one layout. Each bind looks up the sender's profile with
 * getAndFetchUserInfo. When a profile is returned, it fills avatar, name, time, gender styling, a
 * similarity percentage and a line with zodiac sign, age and distance. The draft or latest summary
 * and the unread count are set from the item whether or not a profile exists.
 */
package com.eldavik.im.function.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationInfo;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.core.util.ProfileFormatter;
import com.eldavik.im.function.chat.conversation.AbstractConversationItem;

import io.rong.imkit.util.AndroidEmoji;
import io.rong.imkit.util.RongDateUtils;
import io.rong.imlib.model.Conversation;

import java.util.Date;

public class SayhiItemDelegate implements ChatItemFactory {
    @Override
    public ChatViewHolder createViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.sayhi_item, viewGroup, false);
        return new SayhiViewHolder(v);
    }

    @Override
    public int getItemViewType(int startIndex, AbstractConversationItem content) {
        // Every row uses view type 0, matching the single layout inflated in createViewHolder.
        return 0;
    }

    public static class SayhiViewHolder extends ChatViewHolder {

        public AsyncImageViewV2 avatar; //头像
        public TextView nameView; //姓名
        public TextView timeView;
        public ImageView genderView; //性别
        public TextView similarityView; //相似度
        public LinearLayout similarityLayout;
        public TextView ageView;

        public TextView contentView; //打招呼消息
        public TextView numView; //消息数目

        public SayhiViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View view) {
            avatar = (AsyncImageViewV2) view.findViewById(R.id.head_view);
            nameView = (TextView) view.findViewById(R.id.name_view);
            timeView = (TextView) view.findViewById(R.id.time_view);
            genderView = (ImageView) view.findViewById(R.id.gender_view);
            similarityView = (TextView) view.findViewById(R.id.similarity_view);
            similarityLayout = (LinearLayout) view.findViewById(R.id.similarity_ly);
            ageView = (TextView) view.findViewById(R.id.age_view);
            contentView = (TextView) view.findViewById(R.id.content_view);
            numView = (TextView) view.findViewById(R.id.num_view);
        }

        @Override
        protected void bindItem(Context context, int index, AbstractConversationItem data) {
            final Conversation conversation = data.getConversation();
            // With no profile info the profile views keep their previous content; only the message
            // text and the unread count below are updated.
            ConversationInfo info = ChatServiceLocator.getChatUserManager().getAndFetchUserInfo(conversation.getTargetId());
            if (info != null) {
                avatar.setImageUrl(ImageUtils.buildResizedImageUrl(info.getAvatarUrl()));
                avatar.setCornerDrawable(ProfileFormatter.getSubscriptBadgeRes(info.getCertificationLevel()));
                nameView.setText(info.getNickName());

                Date date = new Date(data.getSentTime());
                String timeStr = RongDateUtils.getConversationListFormatDate(date);
                timeView.setText(timeStr);
                // Any gender value other than Male, including unknown values, gets the female icon
                // and background.
                if (info.getGender() == Gender.Male.getValue()) {
                    genderView.setImageResource(R.drawable.white_male_icon);
                    similarityLayout.setBackgroundResource(R.drawable.similarity_male_bg);
                } else {
                    genderView.setImageResource(R.drawable.white_female_icon);
                    similarityLayout.setBackgroundResource(R.drawable.similarity_female_bg);
                }

                if (!TextUtils.isEmpty(info.getSimilarity())) {
                    try {
                        String similarity;
                        // The value is parsed as a float and truncated: "87.6" becomes 87 and then
                        // "87" plus the suffix. A non-numeric value throws and is caught below,
                        // which hides the view.
                        float number = Float.valueOf(info.getSimilarity());
                        similarity = Integer.toString((int) number);
                        String similarityStr = similarity + "%匹配";
                        SpannableString spannableString = new SpannableString(similarityStr);
                        // The span covers the one character right after the digits, the percent
                        // sign; a scale of 1 leaves its size unchanged.
                        spannableString.setSpan(new RelativeSizeSpan(1), similarity.length(), similarity.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        similarityView.setText(spannableString);
                        similarityView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        similarityView.setVisibility(View.GONE);
                    }
                } else {
                    similarityView.setVisibility(View.GONE);
                }

                // The birthday is parsed once and reused for both the zodiac sign and the age.
                Date birthday = DateUtils.parseDate(info.getBirthday());
                String zodiacSign = DateUtils.getZodiacSign(context, birthday);
                int age = DateUtils.getAge(birthday);
                String ageStr = context.getString(R.string.info_age, age);
                String distanceStr = "";
                // A location string takes priority; the numeric distance is used only when no
                // location string is set.
                if (!TextUtils.isEmpty(info.getLocationStr())) {
                    distanceStr = info.getLocationStr();
                } else if (!TextUtils.isEmpty(info.getDistance())) {
                    float distance = Float.valueOf(info.getDistance());
                    // -1 means the distance is unknown
                    if (distance != -1 && distance <= 1000) {
                        distanceStr = context.getString(R.string.info_distance, info.getDistance());
                    } else if (distance != -1) {
                        distanceStr = context.getString(R.string.info_distance, "1000+");
                    }
                }

                // Joined as zodiac sign, age and distance, each separated by a single space.
                String ageAndDistance = zodiacSign + " " + ageStr + " " + distanceStr;
                ageView.setText(ageAndDistance);
            }

            // Unlike ConversationItemDelegate, the draft text is appended as it is, without the
            // conversation API's getHandler.
            if (!TextUtils.isEmpty(conversation.getDraft())) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String start = context.getString(R.string.rc_message_content_draft);
                SpannableString spannable = new SpannableString(start);
                int color = context.getResources().getColor(R.color.rc_draft_color);
                spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannable).append(" ").append(conversation.getDraft());
                AndroidEmoji.ensure(builder);
                contentView.setText(builder);
            } else {
                contentView.setText(data.getLatestSummary());
            }

            // The count hides at zero, and values above 99 show as "99+".
            if (data.getUnreadCount() > 0) {
                numView.setVisibility(View.VISIBLE);
                if (data.getUnreadCount() > 99) {
                    numView.setText("99+");
                } else {
                    numView.setText(Integer.toString(data.getUnreadCount()));
                }
            } else {
                numView.setVisibility(View.GONE);
            }
        }
    }
}
