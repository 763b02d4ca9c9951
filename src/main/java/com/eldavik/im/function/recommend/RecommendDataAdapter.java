/*
 * Feeds RecommendPhotoDragView with cards built from a list of recommended-user items. The list is
 * walked by a cursor, and each bindCard call hands out the next item. A real item fills a reused
 * profile card, while an EmptyRecommendItem placeholder gets a freshly built guide card instead.
 * Swipe, dislike and tap callbacks from the drag view are forwarded to an
 * OnRecommendActionListener or open a profile screen. getTopUserId, getTopRongyunId and the
 * confirm-use guide button dereference the drag view without a null check, so attach must run
 * first.
 */
package com.eldavik.im.function.recommend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.component.security.user.ManualVerifyResultModel;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.AvatarModel;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.component.security.user.model.UserEvent;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.core.util.ProfileFormatter;
import com.eldavik.im.function.info.EditProfileActivity;
import com.eldavik.im.function.info.model.VerifyStatus;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.recommend.RecommendPhotoDragView.CardHolder;
import com.eldavik.im.publics.dialog.CommonDialog;
import com.eldavik.im.publics.widget.RatioImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 推荐卡片的数据适配器。
 */
public class RecommendDataAdapter implements RecommendPhotoDragView.CardAdapter {
    private static final String TAG = "RecommendDataAdapter";

    /**
     * Used to inflate guide layouts, read resources and strings, and start activities; bindCard
     * and the guide builders use it rather than a parent view's context.
     */
    private Context context;
    /**
     * Holds every item added since the last reset, including ones already bound; only entries from
     * currentIndex onward are still pending.
     */
    private List<RecommendItemData> items = new ArrayList<>();
    /**
     * May be null; every forwarding method checks it before calling.
     */
    private OnRecommendActionListener listener;
    /**
     * Only the constructor writes this field and sets it to false, so the debug block at the end
     * of bind stays off unless code outside this class changes it.
     */
    private boolean showDebugInfo;
    /**
     * Set by attach; used to find the top card and to call likeTop from guide buttons.
     */
    private RecommendPhotoDragView photoDragView;
    /**
     * Index of the next item bindCard will hand out. getCount is items.size() minus this value, so
     * inserting items before it shifts which card comes next.
     */
    private int currentIndex = 0;

    public RecommendDataAdapter(Context context) {
        showDebugInfo = false;
        this.context = context;
    }

    @Override
    public RecommendPhotoDragView.CardHolder createCard(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_data_item, null);
        return new RecommendCardHolder(view);
    }

    /**
     * Reads the id from whatever card is on top, including a guide card, since bindCard sets the
     * placeholder item as its data; returns an empty string when there is no top card or it has no
     * data.
     */
    public String getTopUserId() {
        RecommendPhotoDragView.CardHolder holder = photoDragView.getTopViewHolder();
        if (holder != null) {
            RecommendItemData data = holder.getItemData();
            if (data != null) {
                return data.id;
            }
        }

        return "";
    }

    /**
     * Same lookup as getTopUserId but returns rongyun_id, with an empty string when there is no
     * top card or data.
     */
    public String getTopRongyunId() {
        RecommendPhotoDragView.CardHolder holder = photoDragView.getTopViewHolder();
        if (holder != null) {
            RecommendItemData data = holder.getItemData();
            if (data != null) {
                return data.rongyun_id;
            }
        }

        return "";
    }

    @Override
    public void attach(RecommendPhotoDragView dragView) {
        this.photoDragView = dragView;
    }

    /**
     * Returns null once every item has been handed out. For a placeholder it ignores the passed
     * holder and returns a new GuideCardHolder. Otherwise it rebinds the passed holder, which must
     * be a RecommendCardHolder for the cast to succeed. Example: with 3 items and currentIndex 2,
     * item 2 is bound, the index becomes 3, getCount drops to 0, and onCardsExhausted fires on
     * this same call.
     */
    @Override
    public RecommendPhotoDragView.CardHolder bindCard(RecommendPhotoDragView.CardHolder holder) {
        if (currentIndex >= items.size()) {
            holder = null;
        } else {
            // 要显示的是空白页面
            if (items.get(currentIndex) instanceof EmptyRecommendItem) {
                // createEmptyItemHolder reads items.get(currentIndex), so it must run before the
                // cursor advances.
                holder = createEmptyItemHolder();
                holder.setItemData(items.get(currentIndex));
            } else {
                // Clears any rotation left on the reused view before showing new data on it.
                holder.getView().setRotation(0);
                ((RecommendCardHolder)holder).bind(items.get(currentIndex), currentIndex);
            }

            // Advances only after binding, so the holder above received the item at the old index.
            ++currentIndex;

            //对卡片列表的所有卡片都操作过时触发该回调。
            if (getCount() <= 0) {
                if (listener != null) {
                    listener.onCardsExhausted();
                }
            }
        }

        return holder;
    }

    /**
     * Maps the placeholder's mType to a guide builder; any type not matched by the earlier checks
     * falls through to the complete-profile card.
     */
    private CardHolder createEmptyItemHolder() {
        EmptyRecommendItem item = (EmptyRecommendItem) items.get(currentIndex);
        return item.mType == EmptyRecommendItem.EmptyItemType.filterNotEnouph ?
                createNotEnoughGuide(true) :
                (item.mType == EmptyRecommendItem.EmptyItemType.guide1 ?
                        createSlideRightGuide() :
                        (item.mType == EmptyRecommendItem.EmptyItemType.guide2 ?
                                createSlideLeftGuide() :
                                (item.mType == EmptyRecommendItem.EmptyItemType.confirmUse ?
                                        createConfirmUseGuide() :
                                        (item.mType == EmptyRecommendItem.EmptyItemType.uploadAvatar ?
                                                createUploadAvatarGuide() :
                                                createCompleteProfileHolder()))));
    }

    /**
     * Both buttons share buttonClickListener, which tells them apart by view id.
     */
    private GuideCardHolder createCompleteProfileHolder() {
        View view = LayoutInflater.from(context).inflate(R.layout.recommend_complete_profile, null);
        GuideCardHolder holder = new GuideCardHolder(view);
        view.findViewById(R.id.btn_next_time).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.btn_edit_profile).setOnClickListener(buttonClickListener);
        return holder;
    }

    @Override
    public int getCount() {
        // Number of cards not yet bound.
        return items.size() - currentIndex;
    }

    /**
     * Uses List.contains and therefore RecommendItemData equality; already-bound items still count
     * until reset clears the list.
     */
    public boolean containsItem(RecommendItemData responseData) {
        return items.contains(responseData);
    }

    /**
     * Forwards to listener.onCardSkipped; does nothing if the holder, its data or the listener is
     * null.
     */
    @Override
    public void onCardDisliked(RecommendPhotoDragView.CardHolder holder) {
        if (holder != null) {
            RecommendItemData data = holder.getItemData();
            if (listener != null && data != null) {
                listener.onCardSkipped(data);
            }
        }
    }

    /**
     * A liked swipe goes to onCardLiked, any other to onCardDisliked, with the same null guards as
     * onCardDisliked.
     */
    @Override
    public void onCardSwiped(RecommendPhotoDragView.CardHolder holder, boolean liked) {
        if (holder != null) {
            RecommendItemData data = holder.getItemData();
            if (listener != null && data != null) {
                if (liked) {
                    listener.onCardLiked(data);
                } else {
                    listener.onCardDisliked(data);
                }
            }
        }
    }

    public void setListener(OnRecommendActionListener listener) {
        this.listener = listener;
    }

    /**
     * 添加卡片数据项
     */
    public void addItems(List<RecommendItemData> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * 添加卡片数据项
     */
    public void appendItem(RecommendItemData item) {
        this.items.add(item);
    }

    /**
     * 插入卡片数据项
     */
    public void insertItem(int index, RecommendItemData item) {
        // The index counts from the start of the whole list, bound items included, and must be
        // between 0 and size. Inserting at currentIndex makes the item the next card. Inserting
        // lower shifts a bound item back into view: with [A,B,C] and currentIndex 2, inserting X
        // at 0 gives [X,A,B,C], and B is handed out again.
        items.add(index, item);
    }

    /**
     * 展示灵活的条件
     */
    private CardHolder createNotEnoughGuide(boolean isFront) {
        // Each guide builder inflates a new layout_card_guide and fills its image and two text
        // views; the result is a non-recyclable GuideCardHolder.
        View guide = LayoutInflater.from(context).inflate(R.layout.layout_card_guide, null);
        ImageView image = (ImageView) guide.findViewById(R.id.image);
        image.setImageResource(R.drawable.img_card_guide_flexible_condition);
        TextView text1 = (TextView) guide.findViewById(R.id.text1);
        text1.setText(R.string.recommend_card_guide_flexible_condition1);
        TextView text2 = (TextView) guide.findViewById(R.id.text2);
        text2.setText(R.string.recommend_card_guide_flexible_condition2);
        return new GuideCardHolder(guide);
    }

    /**
     * 显示左右滑动的教程
     */
    private CardHolder createSlideRightGuide() {
        View guide = LayoutInflater.from(context).inflate(R.layout.layout_card_guide, null);
        ImageView image = (ImageView) guide.findViewById(R.id.image);
        image.setImageResource(R.drawable.img_card_guide_right_slide);
        TextView text1 = (TextView) guide.findViewById(R.id.text1);
        text1.setText(R.string.recommend_card_guide_right_slide_1);
        TextView text2 = (TextView) guide.findViewById(R.id.text2);
        text2.setText(R.string.recommend_card_guide_right_slide_2);
        return new GuideCardHolder(guide);
    }

    /**
     * 显示左右滑动的教程
     */
    private CardHolder createSlideLeftGuide() {
        View guide = LayoutInflater.from(context).inflate(R.layout.layout_card_guide, null);
        ImageView image = (ImageView) guide.findViewById(R.id.image);
        image.setImageResource(R.drawable.img_card_guide_left_slide);
        TextView text1 = (TextView) guide.findViewById(R.id.text1);
        text1.setText(R.string.recommend_card_guide_left_slide_1);
        TextView text2 = (TextView) guide.findViewById(R.id.text2);
        text2.setText(R.string.recommend_card_guide_left_slide_2);
        return new GuideCardHolder(guide);
    }

    /**
     * Unlike the plain guides, this one shows the action button and blocks touches through a cover
     * view.
     */
    private CardHolder createConfirmUseGuide() {
        View guide = LayoutInflater.from(context).inflate(R.layout.layout_card_guide, null);
        ImageView image = (ImageView) guide.findViewById(R.id.image);
        image.setImageResource(R.drawable.img_card_guide_confirm_use);
        ((RatioImageView) image).setRatio(654, 600, 0);
        TextView text1 = (TextView) guide.findViewById(R.id.text1);
        text1.setText(R.string.recommend_card_guide_start_use_title);
        TextView text2 = (TextView) guide.findViewById(R.id.text2);
        text2.setText(R.string.recommend_card_guide_start_use_desc);
        text2.setTextColor(Color.parseColor("#C0C0C0"));
        guide.findViewById(R.id.button).setVisibility(View.VISIBLE);
        TextView button = (TextView) guide.findViewById(R.id.button);
        button.setText(R.string.recommend_card_guide_start_use);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the guide step before likeTop swipes this card off as liked, so
                // subscribers see the step change first.
                EventBus.getDefault().post(new RecommendView.GuideStepEvent(2));
                photoDragView.likeTop();
            }
        });
        guide.findViewById(R.id.cover_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on cover_view, so it never reaches the views
                // beneath.
                return true;
            }
        });
        return new GuideCardHolder(guide);
    }

    /**
     * Combines the action button, which opens profile editing, with a description whose tail is a
     * tappable link to the manual-verify dialog.
     */
    private CardHolder createUploadAvatarGuide() {
        View guide = LayoutInflater.from(context).inflate(R.layout.layout_card_guide, null);
        ImageView image = (ImageView) guide.findViewById(R.id.image);
        image.setImageResource(R.drawable.img_card_guide_upload_avatar);
        ((RatioImageView) image).setRatio(654, 600, 0);
        TextView text1 = (TextView) guide.findViewById(R.id.text1);
        text1.setText(R.string.recommend_card_guide_upload_avatar_title);

        String desc = context.getString(R.string.recommend_card_guide_upload_avatar_desc);
        SpannableString spannable = new SpannableString(desc);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showManualVerifyDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.main_color));
                ds.setUnderlineText(false);
            }
        };
        // Makes only the last four characters of the description clickable; the string must be at
        // least four characters long or setSpan throws.
        spannable.setSpan(clickableSpan, spannable.length() - 4, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView text2 = (TextView) guide.findViewById(R.id.text2);
        ViewGroup.MarginLayoutParams paramsDesc = (ViewGroup.MarginLayoutParams) text2.getLayoutParams();
        // Changes the top margin on the existing params object instead of assigning new params.
        paramsDesc.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_10_in_xhdpi);
        text2.setTextColor(Color.parseColor("#C0C0C0"));
        text2.setText(spannable);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        text2.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps the span from flashing a background colour when pressed.
        text2.setHighlightColor(context.getResources().getColor(R.color.transparent));

        guide.findViewById(R.id.button).setVisibility(View.VISIBLE);
        TextView button = (TextView) guide.findViewById(R.id.button);
        button.setText(R.string.recommend_card_guide_upload_avatar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditProfileActivity.class);
                // Tells EditProfileActivity which entry point opened it.
                intent.putExtra("intent_tag_from_source", "tap_change_avtar_card_upload_btn");
                context.startActivity(intent);
            }
        });
        return new GuideCardHolder(guide);
    }

    private void showManualVerifyDialog() {
        // Returns without showing anything when the current user has no avatars or the first one
        // is null; only the first avatar's id is submitted.
        if (UserManager.getInstance().getCurrentUser().getAvatars().size() <= 0) {
            return;
        }
        if (UserManager.getInstance().getCurrentUser().getAvatars().get(0) == null) {
            return;
        }
        final long avatarId = UserManager.getInstance().getCurrentUser().getAvatars().get(0).avatar_id;

        new CommonDialog.CommonDialogBuilder(context)
                .setMessage(context.getString(R.string.title_apply_manual_verify_dlg))
                .setTitleRes(R.string.message_apply_manual_verify_dlg)
                .setConfirmButtonRes(R.string.text_commit_apply, new CommonDialog.ConfirmListener() {
                    @Override
                    public void onClick() {
                        // On success the local user's face status is set to pending_manual and
                        // userInfoUpdated is posted so other views refresh; on failure only a
                        // toast is shown and nothing changes.
                        UserManager.getInstance().fetchManualVerification(avatarId, new ResultCallback<ManualVerifyResultModel>() {
                            @Override
                            public void onSuccess(ManualVerifyResultModel manualVerifyResultModel) {
                                UserManager.getInstance().getCurrentUser().setFaceStatus(VerifyStatus.pending_manual.name());
                                EventBus.getDefault().post(UserEvent.userInfoUpdated);
                                Log.i(TAG, "showManualVerifyDialog onSuccess");
                                Toast.makeText(context, R.string.toast_manual_verify_apply_committed, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(ManualVerifyResultModel manualVerifyResultModel, Throwable throwable) {
                                Log.i(TAG, "showManualVerifyDialog onFailed", throwable);
                                Toast.makeText(context, R.string.toast_manual_verify_apply_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .setCancelButtonRes(R.string.cancel, new CommonDialog.CancelListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .create().show();
    }

    /**
     * Both buttons swipe the top guide card away as liked; the edit button also opens
     * EditProfileActivity. Neither does anything to the card before attach.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_edit_profile:
                    if (photoDragView != null) {
                        photoDragView.likeTop();
                    }
                    Intent intent = new Intent(RecommendDataAdapter.this.context, EditProfileActivity.class);
                    RecommendDataAdapter.this.context.startActivity(intent);
                    break;
                case R.id.btn_next_time:
                    if (photoDragView != null) {
                        photoDragView.likeTop();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCardTapped(CardHolder holder) {
        if (holder instanceof RecommendCardHolder) {
            RecommendItemData data = holder.getItemData();
            if (data != null && !(data instanceof EmptyRecommendItem)) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("user_id", data.id);
                intent.putExtra("user_rong_cloud_id", data.rongyun_id);
                intent.putExtra("user_gender", data.gender);
                intent.putExtra("from_page", ProfileActivity.ProfileSource.TantanPage);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 移除指定类型的所有空白数据项
     */
    public void removeEmptyItems(EmptyRecommendItem.EmptyItemType fromType) {
        // Walks backwards so removing an entry does not shift indices that have not been checked
        // yet. Removing items below currentIndex moves it back by one, so no unseen card is
        // skipped.
        for (int i = items.size() - 1; i >= 0; --i) {
            RecommendItemData data = items.get(i);
            if (data instanceof EmptyRecommendItem
                    && ((EmptyRecommendItem)data).mType == fromType) {
                items.remove(i);
                // Example: with [E,A,E,B] and currentIndex 3 (B next), removing index 2 makes it
                // 2, and removing index 0 makes it 1, leaving [A,B] with B still next.
                if (i < currentIndex) {
                    --currentIndex;
                }
                Logger.info(TAG, "remove item " + i);
            }
        }
    }

    /**
     * Empties the list and rewinds the cursor; cards already bound in the drag view keep their
     * holders and data.
     */
    public void reset() {
        currentIndex = 0;
        items.clear();
    }


    /**
     * 当数据item发生操作时执行。
     */
    public interface OnRecommendActionListener {
        /**
         * 当所有卡片操作完毕时执行。
         */
        void onCardsExhausted();

        /**
         * 当卡片被划过时执行。
         */
        void onCardSkipped(RecommendItemData data);
        /**
         * 当卡片被赞时执行。
         */
        void onCardLiked(RecommendItemData data);
        /**
         * 当卡片被踩时执行。
         */
        void onCardDisliked(RecommendItemData data);
    }

    /**
     * Built fresh for each placeholder and reports itself non-recyclable; its data is the
     * placeholder item set by bindCard.
     */
    public class GuideCardHolder implements CardHolder {
        private View itemView;
        private RecommendItemData data;

        public GuideCardHolder(View itemView) {
            this.itemView = itemView;
        }

        @Override
        public View getView() {
            return itemView;
        }

        @Override
        public boolean canRecycle() {
            return false;
        }

        @Override
        public RecommendItemData getItemData() {
            return data;
        }

        @Override
        public void setItemData(RecommendItemData data) {
            this.data = data;
        }
    }

    /**
     * Looks up child views once in its constructor and rebinds them with each new item.
     */
    public class RecommendCardHolder implements CardHolder {
        private View itemView;
        private AsyncImageViewV2 photoView;
        private TextView nameView;
        private TextView descriptionView;
        private TextView signView;
        private TextView reasonsView;
        private ImageView genderIcon;
        private LinearLayout reasonsLayout;
        private ViewGroup genderLayout;
        private TextView fitnessView;
        private RecommendItemData data;
        private int position;
        /**
         * Set to true only in the constructor, so canRecycle returns true for every holder of this
         * type.
         */
        private boolean swipeable;

        public RecommendCardHolder(View itemView) {
            swipeable = true;

            this.itemView = itemView;
            photoView = (AsyncImageViewV2) itemView.findViewById(R.id.img_photo);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            descriptionView = (TextView) itemView.findViewById(R.id.txt_description);
            signView = (TextView) itemView.findViewById(R.id.txt_sign);
            reasonsLayout = (LinearLayout) itemView.findViewById(R.id.ll_recommend_reasons);
            genderIcon = (ImageView) itemView.findViewById(R.id.img_gender);
            genderLayout = (ViewGroup) itemView.findViewById(R.id.ll_recommend_gender_layout);
            fitnessView = (TextView) itemView.findViewById(R.id.recommend_fitness_text);
        }

        @Override
        public View getView() {
            return itemView;
        }

        @Override
        public boolean canRecycle() {
            return swipeable;
        }

        @Override
        public RecommendItemData getItemData() {
            return data;
        }

        @Override
        public void setItemData(RecommendItemData data) {
            this.data = data;
        }

        /**
         * Skips all work when the same item instance is bound again, using identity rather than
         * equals, so a reused holder keeps its views; position is stored only together with new
         * data.
         */
        public void bind(RecommendItemData data, int position) {
            if (data != this.data) {
                setItemData(data);
                this.position = position;
                photoView.loadImage(data.getPhoto());
                photoView.setCornerDrawable(ProfileFormatter.getSuperscriptBadgeRes(data.certification_level));
                nameView.setText(data.nick_name);
                // Any gender value other than Male gets the female icon and background.
                if (data.gender == Gender.Male.getValue()) {
                    genderIcon.setImageResource(R.drawable.ic_gender_male);
                    genderLayout.setBackgroundResource(R.drawable.shape_profile_gender_background_male);
                } else {
                    genderIcon.setImageResource(R.drawable.ic_gender_female);
                    genderLayout.setBackgroundResource(R.drawable.shape_profile_gender_background_female);
                }

                // A fitness of 0 clears the text; any other value shows getMatchRate followed by
                // the similarity suffix.
                if (data.fitness != 0) {
                    String matchRateValue = data.getMatchRate() + context.getString(R.string.square_similarity);
                    fitnessView.setText(matchRateValue);
                } else {
                    fitnessView.setText("");
                }

                // Builds sign, age and, when found, occupation, each separated by a single space.
                Date birthday = DateUtils.parseDate(data.birthday);
                String sign = DateUtils.getZodiacSign(context, birthday);
                StringBuilder description = new StringBuilder(20);
                description.append(sign);
                description.append(" ");
                description.append(context.getString(R.string.info_age, DateUtils.getAge(birthday)));
                int occupationIndex = data.occupation;
                // The occupation code is passed to get on the occupation tag collection; when that
                // returns null the occupation is left out.
                CommonTagModel item = ConfigManager.getInstance().getTagsByType(TagType.TAG_TYPE_OCCUPATION).get(occupationIndex);
                if (item != null) {
                    description.append(" ");
                    description.append(item.value);
                }
                descriptionView.setText(description.toString());

                // Clears reason rows left from the previous item on this reused holder.
                reasonsLayout.removeAllViews();
                final String[] reasons = data.getReasons();
                // Each row gets this margin as bottom padding, and it is counted in the height
                // budget.
                int margin = (int)context.getResources().getDimension(R.dimen.dp_8_in_xhdpi);
                if (reasons != null) {
                    int height = 0;
                    for (String reason : reasons) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        LinearLayout linearLayout = new LinearLayout(context);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setPadding(0, 0, 0, margin);
                        TextView textView = new TextView(context);
                        textView.setMaxLines(2);
                        textView.setText(Html.fromHtml(reason));
                        textView.setTextColor(0xFFB5B5B5);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        linearLayout.addView(textView);

                        // Measures each reason against the reasons layout width minus 20dp so its
                        // wrapped height can be charged to the budget before the row is added.
                        textView.measure(View.MeasureSpec.makeMeasureSpec(reasonsLayout.getWidth()
                                        - DisplayUtils.dpToPx(context, 20),
                                View.MeasureSpec.AT_MOST),
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        // 理由总高度超出限制时不再添加
                        height += textView.getMeasuredHeight() + margin;
                        // Example: at 2px per dp the limit is 146px; with rows 40px tall and a
                        // 16px margin, the running total is 56, then 112, then 168, so the third
                        // row breaks the loop and two are shown. Later, shorter reasons are not
                        // tried.
                        if (height > DisplayUtils.dpToPx(context, 73)) {
                            break;
                        }
                        reasonsLayout.addView(linearLayout, params);
                    }

                    // Zeroes the last row's bottom padding so no gap trails the final reason.
                    if (reasonsLayout.getChildCount() > 0) {
                        View childAt = reasonsLayout.getChildAt(reasonsLayout.getChildCount() - 1);
                        childAt.setPadding(0, 0, 0, 0);
                    }
                }

                // Lists each detail reason with its prior and score, one per line, then the total
                // score.
                if (showDebugInfo) {
                    StringBuilder builder = new StringBuilder();
                    for (TestReasonModel r : data.detail_reasons){
                        builder.append(r.text)
                                .append("(prior:").append(r.prior).append(",")
                                .append("score:").append(r.score)
                                .append(")\n");
                    }
                    builder.append("total:" + data.score);
                    reasonsView.setText(builder.toString());
                }
            }
        }
    }
}
