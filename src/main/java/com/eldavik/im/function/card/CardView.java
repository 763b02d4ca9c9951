/*
 * Drives one card slot built from an included layout with a back face and a front face. bindCard
 * fills both faces with the same picture, type name and suit symbol and makes the slot visible.
 * animateToCenter grows the card by 1.5 times toward the center of its parent and, when done,
 * marks it flipped and calls the listener's onCardFlipped. Taps on the slot go to the listener's
 * onCardClicked.
 */
package com.eldavik.im.function.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.core.api.model.CardDetailModel;

public class CardView implements View.OnClickListener {
    private View rootView;
    private RelativeLayout frontLayout;
    private ImageView frontIcon;
    private TextView frontTypeText;
    private TextView frontContentText;
    private RelativeLayout backLayout;
    private ImageView backIcon;
    private TextView backTypeText;
    private LinearLayout backCategoryLayout;
    private ImageView leftSuitIcon;
    private ImageView rightSuitIcon;

    /**
     * Caches images in memory only.
     */
    private DisplayImageOptions imageOptions;

    private CardDetailModel card;

    /**
     * Becomes true only when the center animation ends, so clicks during the animation do not
     * count as taps on a flipped card.
     */
    private boolean flipped = false;

    private Listener listener;

    public CardView(View icluded) {
        rootView = icluded;
        backIcon = (ImageView) rootView.findViewById(R.id.img_card_icon_back);
        backTypeText = (TextView) rootView.findViewById(R.id.txt_card_type_name_back);
        backLayout = (RelativeLayout) rootView.findViewById(R.id.rl_card_back);

        frontIcon = (ImageView) rootView.findViewById(R.id.img_card_icon_front);
        frontTypeText = (TextView) rootView.findViewById(R.id.txt_card_type_name_front);
        frontContentText = (TextView) rootView.findViewById(R.id.txt_card_content_front);
        frontLayout = (RelativeLayout) rootView.findViewById(R.id.rl_card_front);

        backCategoryLayout = (LinearLayout) rootView.findViewById(R.id.ll_card_category_back);
        leftSuitIcon = (ImageView) rootView.findViewById(R.id.img_card_suit_left);
        rightSuitIcon = (ImageView) rootView.findViewById(R.id.img_card_suit_right);

        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .build();
        }
        rootView.setOnClickListener(this);
    }

    public CardDetailModel getCard() {
        return card;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * A null card leaves the slot unchanged and still hidden.
     */
    public void bindCard(CardDetailModel card) {
        if (card == null) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        this.card = card;

        ImageLoader.getInstance().displayImage(card.picture_url, frontIcon, imageOptions);
        ImageLoader.getInstance().displayImage(card.picture_url, backIcon, imageOptions);

        String typeName = getTypeName(card.card_label);

        // Only cards labelled 1 show the category rows on both faces.
        if (card.card_label == 1) {
            backTypeText.setText(typeName);
            backCategoryLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_card_category_front).setVisibility(View.VISIBLE);
        } else {
            backCategoryLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_card_category_front).setVisibility(View.GONE);
        }
        frontTypeText.setText(typeName);
        frontContentText.setText(card.content);

        int cardBgRes = getBackgroundRes(card.card_label);

        backLayout.setBackgroundResource(cardBgRes);

        int suitRs;
        // Maps card_type to a suit: 0 heart, 1 diamond, 3 spade, and any other value, 2 included,
        // clubs.
        switch (card.card_type) {
            case 0:
                suitRs = R.drawable.card_suit_heart;
                break;
            case 1:
                suitRs = R.drawable.card_suit_diamond;
                break;
            case 3:
                suitRs = R.drawable.card_suit_spade;
                break;
            default:
                suitRs = R.drawable.card_suit_clubs;
                break;
        }
        rightSuitIcon.setImageResource(suitRs);
        leftSuitIcon.setImageResource(suitRs);
    }

    /**
     * Returns the same background for every label.
     */
    private int getBackgroundRes(int card_label) {
        int bgRes;
        bgRes = R.drawable.card_bg_back_normal;
        return bgRes;
    }

    public boolean isFlipped() {
        return flipped;
    }

    /**
     * Does nothing while the slot has no parent, because the target position depends on the
     * parent's size.
     */
    public void animateToCenter() {
        View rootParent = (View) rootView.getParent();
        if (rootParent == null) {
            return;
        }
        int parentWidth = rootParent.getWidth();
        int parentHeight = rootParent.getHeight();
        // Picks the left edge that centers the card after scaling by 1.5; a 1080 px parent and a
        // 400 px card give (1080 - 600) / 2 = 240.
        float centerX = (parentWidth - 1.5f * rootView.getWidth())/ 2;
        float centerY = (parentHeight - 1.5f * rootView.getHeight())/ 2;

        // A top-left pivot makes the scaled card grow right and down from x and y, which the
        // centering math above assumes.
        rootView.setPivotX(0);
        rootView.setPivotY(0);

        ObjectAnimator scaleXA = ObjectAnimator.ofFloat(rootView, "scaleX", 1, 1.5f);
        ObjectAnimator scaleYA = ObjectAnimator.ofFloat(rootView, "scaleY", 1, 1.5f);
        ObjectAnimator translateX = ObjectAnimator.ofFloat(rootView, "x", rootView.getX(), centerX);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(rootView, "y", rootView.getY(), centerY);
        translateX.setDuration(200);
        translateY.setDuration(200);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);

        ObjectAnimator horizAnim = ObjectAnimator.ofFloat(rootView, "scaleX", 1, 0);
        horizAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                backLayout.setVisibility(View.GONE);
                frontLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Scale and move run together for 200 ms.
        set.play(scaleXA)
                .with(scaleYA)
                .with(translateX)
                .with(translateY);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Moving the pivot to the center shifts the scaled card left by a quarter of its
                // width; adding width / 2 × 0.5 to x cancels that, so a 400 px card gets x + 100.
                rootView.setPivotX(rootView.getWidth() / 2);
                rootView.setX(rootView.getX() + rootView.getWidth() / 2 * 0.5f);
                flipped = true;
                if (listener != null) {
                    listener.onCardFlipped(CardView.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onCardClicked(this);
        }
    }

    private String getTypeName(int label) {
        if (label == 1) {
            return rootView.getContext().getString(R.string.rg_card_type_private);
        }
        return rootView.getContext().getString(R.string.rg_card_type_normal);
    }

    public interface Listener {
        void onCardClicked(CardView card);

        void onCardFlipped(CardView card);
    }
}
