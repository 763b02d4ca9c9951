/*
 * Shows a stack of up to three cards whose top card is dragged by touch and then flung right,
 * flung left or returned to rest. An adapter creates and binds card holders. The view lays them
 * out behind one another in a RelativeLayout, and applyProgress scales, fades and offsets each by
 * its depth. While a card is dragged or flung it is held in draggedCard outside the cards list, so
 * the card below grows toward the front as the drag lengthens. After a fling the holder is
 * detached, recycled if allowed, the adapter is told, and the touch listener moves to the new top
 * card; refillStack does nothing until an adapter is set.
 */
package com.eldavik.im.function.recommend;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.eldavik.im.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecommendPhotoDragView extends RelativeLayout {
    /**
     * getCount is read after each bindCard: a negative value drops the bound holder and stops
     * filling, zero keeps it as the last card, and a positive value lets filling go on. bindCard
     * returning null also stops filling.
     */
    public interface CardAdapter {

        /**
         * Called only when recycledCards is empty; the returned holder is passed straight to
         * bindCard.
         */
        CardHolder createCard(ViewGroup parent);

        CardHolder bindCard(CardHolder cardToBind);

        /**
         * Called after a left fling ends or is cancelled, with the holder already detached and
         * possibly placed in recycledCards.
         */
        void onCardDisliked(CardHolder card);

        /**
         * Called after flingCard ends or is cancelled; isLike carries the primary flag given to
         * flingCard.
         */
        void onCardSwiped(CardHolder card, boolean isLike);

        /**
         * Called from onTouchRelease when the touch lasted under 100 ms and the card moved less
         * than tapSlop horizontally.
         */
        void onCardTapped(CardHolder card);

        int getCount();

        void attach(RecommendPhotoDragView dragView);
    }

    /**
     * onDragProgress fires on each move, onDragEnded once on release, and onSettled after each
     * return or fling animation ends or is cancelled.
     */
    public interface DragProgressListener {

        enum Direction {
            Like,
            Dislike,
            Non
        }

        /**
         * progress is the horizontal translation divided by swipeThreshold, clamped to 0..1; dir
         * is Dislike for negative translation and Like otherwise, zero included.
         */
        void onDragProgress(Direction dir, float progress);

        void onSettled();

        void onDragEnded(Direction direction);
    }

    public interface CardHolder {

        View getView();

        void setItemData(RecommendItemData data);

        /**
         * True lets detachTopCard keep the holder in recycledCards for reuse before createCard is
         * called.
         */
        boolean canRecycle();

        RecommendItemData getItemData();
    }

    /**
     * Vertical pixel step between stacked cards, multiplied by depth in applyProgress.
     */
    private int itemYOffset;

    private CardAdapter adapter;
    /**
     * Card being dragged or flung; it is out of cards for that time, so cards.get(0) is the card
     * beneath it.
     */
    private CardHolder draggedCard;
    private List<CardHolder> recycledCards;
    /**
     * Visible stack, index 0 on top and the only card given the drag listener; applyProgress trims
     * it to three.
     */
    private List<CardHolder> cards;
    /**
     * Cards trimmed past the third slot, views already removed; addNextCard restores them before
     * asking the adapter.
     */
    private List<CardHolder> removedCards;
    private DragProgressListener dragListener;
    /**
     * Pixel distance past which a released card is flung; also the divisor for drag rotation and
     * stack progress.
     */
    private float swipeThreshold;

    private int tapSlop;

    private boolean inputLocked = false;
    /**
     * Set only while animateReturn runs; it blocks touch handling, flingTop and dislikeTop.
     */
    private boolean animating = false;

    /**
     * Last value passed to applyProgress; animateReturn animates from it.
     */
    private float progress = 0;
    private int defaultTranslationY;

    private float cardScale;

    private int lastItemIndex = -1;

    public RecommendPhotoDragView(Context context) {
        super(context);
        init();
    }

    public RecommendPhotoDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecommendPhotoDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * attach runs at once, so the adapter can call back into this view from there; a null adapter
     * fails here.
     */
    public void setAdapter(CardAdapter adapter) {
        this.adapter = adapter;
        this.adapter.attach(this);
    }

    /**
     * Reaches cards on their next layoutCard or applyProgress.
     */
    public void setCardScaleMultiplier(float multiplier) {
        this.cardScale = multiplier;
    }

    /**
     * Stored as given and used directly as the resting translationY by layoutCard, applyProgress
     * and every animation.
     */
    public void setDefaultTranslationY(int translationYDP) {
        defaultTranslationY = translationYDP;
    }

    /**
     * Sizes come from dimension resources in pixels; the default resting offset is -50dp, for
     * example -100 pixels at a density of 2.0.
     */
    private void init() {
        recycledCards = new ArrayList<>(3);
        cards = new ArrayList<>(6);
        removedCards = new ArrayList<>(3);
        swipeThreshold = (int) getContext().getResources().getDimension(R.dimen.recommend_bound);
        itemYOffset = (int) getContext().getResources().getDimension(R.dimen.recommend_item_y_offset);
		tapSlop = (int) getContext().getResources().getDimension(R.dimen.dp_5_in_xhdpi);
        cardScale = 1.0f;
        defaultTranslationY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -50, getResources().getDisplayMetrics());
    }

    /**
     * During a drag this is the card below the dragged one, since the dragged card has left cards.
     */
    public CardHolder getTopViewHolder() {
        return cards.size() > 0 ? cards.get(0) : null;
    }

	public void clearCards() {
		// clear all screen views to ensure the get torn down (un-binded)
		if (draggedCard != null) {
			detachTopCard();
		}
		// Each card passes through draggedCard so detachTopCard can recycle it and remove its
		// view; the listener it hands on is dropped as that card is detached in turn.
		while (cards.size() > 0) {
			draggedCard = cards.remove(0);
			detachTopCard();
		}

		// Parked cards already lost their views and are dropped without recycling.
		removedCards.clear();
	}

    /**
     * Fills only an empty stack from a non-empty adapter; a stack still holding cards is left as
     * it is.
     */
    public void refillStack() {
        if (isAdapterEmpty() || cards.size() > 0) {
            return;
        }
        while (cards.size() < 3) {
            CardHolder card = null;
            if (recycledCards.size() > 0) {
                card = recycledCards.remove(0);
            } else {
                card = adapter.createCard(this);
            }

            card = adapter.bindCard(card);

            final int count = adapter.getCount();

            // A negative count or a null card ends the refill. Cards already collected are still
            // laid out and made touchable; with none collected, nothing is shown.
            if (count < 0 || card == null) {
                if (cards.isEmpty()) {
                    return;
                }
                break;
            }

            cards.add(card);

            if (count == 0) {
                break;
            }
        }
        // layoutCard inserts each view at child index 0, so later cards sit behind earlier ones
        // and cards.get(0) is drawn on top.
        for (int i = 0, size = cards.size(); i < size; i++) {
            CardHolder card = cards.get(i);

            layoutCard(card);
        }

        // At full progress the depth offset is zero: with multiplier 1, scales are 1, 0.97 and
        // 0.9409 and alphas 1, 0.6 and 0.36.
        applyProgress(1.0f);
        // make top view touchable
        cards.get(0).getView().setOnTouchListener(dragTouchListener);

        // add animation
        AnimationSet set = new AnimationSet(false);

        // The whole view enters by rotating from -15 degrees to 0 while sliding in from one window
        // width left and a quarter width up, e.g. from (-1080, -270) on a 1080-pixel-wide display,
        // over 200 ms.
        RotateAnimation rotate = new RotateAnimation(-15.0f, 0.0f);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int windowWidth = wm.getDefaultDisplay().getWidth();
        TranslateAnimation translate = new TranslateAnimation(-windowWidth, 0, -windowWidth / 4, 0);

        set.addAnimation(rotate);
        set.addAnimation(translate);
        set.setDuration(200);

        startAnimation(set);
    }

    /**
     * Counts the dragged card too, so a card in mid-fling keeps the stack non-empty.
     */
    public boolean isStackEmpty() {
        return cards.isEmpty() && draggedCard == null;
    }

    /**
     * layout new card
     *
     * @param card
     */
    private void layoutCard(CardHolder card) {
        // Resets translation and scale left over from an earlier use of a recycled or restored
        // holder.
        card.getView().setTranslationX(0);
        card.getView().setTranslationY(defaultTranslationY);
        card.getView().setScaleX(cardScale);
        card.getView().setScaleY(cardScale);
        addView(card.getView(), 0, new ViewGroup.LayoutParams((int) getContext().getResources().getDimension(R.dimen.recommend_car_width), (int) getContext().getResources().getDimension(R.dimen.recommend_card_height)));
        // The cast holds because RelativeLayout turns the plain LayoutParams into its own type
        // when the view is added.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) card.getView().getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Posting runs requestLayout after the current layout pass, in which onSizeChanged is
        // called.
        if (h != oldh) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Excludes the card being dragged or flung.
     */
    public int getItemViewCount() {
        return cards.size();
    }

    /**
     * Setter for the "heapStat" property that animateReturn animates by name; renaming it breaks
     * that animation.
     */
    public void setHeapStat(float r) {
        applyProgress(r);
    }

    /**
     * A tap is reported and then still runs the swipe check below, so the card goes back when its
     * translation is within swipeThreshold.
     */
    private void onTouchRelease(View v, final MotionEvent event) {
        // single tap
        if (((event.getEventTime() - event.getDownTime()) < 100) && Math.abs(v.getTranslationX()) < tapSlop) {
            adapter.onCardTapped(draggedCard);
        }

        // Only horizontal translation decides the outcome; its sign picks a right fling as Like or
        // a left fling as Dislike.
        if (Math.abs(v.getTranslationX()) > swipeThreshold) {
            if (v.getTranslationX() > 0) {
                if (dragListener != null) {
                    dragListener.onDragEnded(DragProgressListener.Direction.Like);
                }

                flingRight(v);
            } else {
                if (dragListener != null) {
                    dragListener.onDragEnded(DragProgressListener.Direction.Dislike);
                }

                flingLeft(v);
            }
        } else {
            if (dragListener != null) {
                dragListener.onDragEnded(DragProgressListener.Direction.Non);
            }

            animateReturn(v);
        }
    }

    ;

    private boolean isAdapterEmpty() {
        return this.adapter == null || adapter.getCount() == 0;
    }

    /**
     * Values outside 0..1, negative ones included, become 1. At 0 the stacked cards sit one depth
     * level back, at 1 in their own slot. The empty loop below refills through addNextCard until
     * three cards or none left.
     */
    private void applyProgress(float progress) {
        if (progress > 1.0f || progress < 0.0f) {
            progress = 1.0f;
        }
        this.progress = progress;

        // remove extra cards
        while (cards.size() > 3) {
            // A card put back by animateReturn can make four entries; the extra one is parked in
            // removedCards so addNextCard can restore it without rebinding.
            CardHolder holder = cards.remove(3);
            removeView(holder.getView());
            removedCards.add(holder);
        }

        // try to add more cards
        while (cards.size() < 3 && addNextCard()) {

        }
        ;

        // for each card
        double scaleFactor = 0.97;
        double alphaFactor = 0.6;
        // With progress 0.5 the offset is 0.5: card 0 gets scale 0.97^0.5 ≈ 0.985 and alpha
        // 0.6^0.5 ≈ 0.775, card 1 gets 0.97^1.5 ≈ 0.955 and 0.6^1.5 ≈ 0.465.
        double offset = ((1.0f - progress));

        for (int i = 0; i < cards.size(); i++) {
            View toTransform = cards.get(i).getView();

            toTransform.setScaleX((float) Math.pow(scaleFactor, i + offset) * cardScale);
            toTransform.setScaleY((float) Math.pow(scaleFactor, i + offset) * cardScale);
            toTransform.setAlpha((float) Math.pow(alphaFactor, i + offset));

            // the last card keeps its offset regardless of the progress
            if (i == cards.size() - 1) {
                toTransform.setTranslationY((float) (itemYOffset * i) + defaultTranslationY);
            } else {

                // With itemYOffset 20 and offset 0.5, card 1 sits 30 pixels below the resting
                // offset.
                toTransform.setTranslationY((float) (itemYOffset * (i + offset)) + defaultTranslationY);
            }
        }
    }

    /**
     * add next card
     *
     * @return true if more cards are available to add
     */
    private boolean addNextCard() {
        int count = 0;
        CardHolder card = null;
        // first, try to restore a removed card
        if (removedCards.size() > 0) {
            card = removedCards.remove(0);
            // count becomes the number still parked; after the last one it is 0, so the calling
            // loop stops and the adapter is not asked in that pass.
            count = removedCards.size();
        } else if (adapter.getCount() > 0) {
            // no; recycle or create
            if (recycledCards.size() > 0) {
                CardHolder cardToBind = recycledCards.remove(0);

                card = adapter.bindCard(cardToBind);

                count = adapter.getCount();
            } else {
                CardHolder cardToBind = adapter.createCard(this);

                card = adapter.bindCard(cardToBind);

                count = adapter.getCount();
            }
        }

        // A null holder or negative count adds nothing and returns false.
        if (count >= 0 && card != null) {
            layoutCard(card);
            cards.add(card);
        } else {
            return false;
        }

        return count > 0;
    }

    /**
     * Searches only the visible stack, not draggedCard or parked cards.
     */
    public CardHolder findHolderByView(View view) {
        for (CardHolder holder : cards) {
            if (holder.getView() == view) {
                return holder;
            }
        }

        return null;
    }

    /**
     * Only the top card carries this listener; detachTopCard, animateReturn and refillStack move
     * it.
     */
    private OnTouchListener dragTouchListener = new OnTouchListener() {

        // Raw screen coordinates are used because the card's own translation changes as it moves.
        private float downRawX, downRawY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While a return animates the event is left unconsumed.
            if (animating) {
                return false;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downRawX = event.getRawX();
                downRawY = event.getRawY();

                v.clearAnimation();
                // The card leaves cards on DOWN, so the next applyProgress treats the card below
                // as the front and may pull a card into the third slot.
                draggedCard = findHolderByView(v);
                cards.remove(draggedCard);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;

                v.setTranslationX(dx);
                v.setTranslationY(defaultTranslationY + dy);

                // With swipeThreshold 100, dx 50 gives 0.5 and 7.5 degrees; dx -250 gives -2.5,
                // clamped to -1 and -15 degrees.
                float scale = v.getTranslationX()
                        / swipeThreshold;

                if (Math.abs(scale) > 1) {
                    scale = scale / Math.abs(scale);
                }

                v.setRotation(15.0f * scale);

                if (dragListener != null) {
                    dragListener.onDragProgress(scale < 0 ? DragProgressListener.Direction.Dislike : DragProgressListener.Direction.Like, Math.abs(scale));
                }

                // The larger axis drives stack progress, so vertical drags also advance the cards
                // beneath, e.g. dy 80 with threshold 100 gives 0.8.
                float distance = Math.abs(dx) > Math.abs(dy) ? Math.abs(dx) : Math.abs(dy);
                float r = distance / swipeThreshold;

                // Past the threshold progress is held just below 1.
                if (r > 1) {
                    applyProgress(0.99999f);
                } else {
                    applyProgress(r);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                onTouchRelease(v, event);
            }

            return true;
        }
    };

    /**
     * Runs the card back to rest while stack progress goes to 0, so the other cards step back to
     * make room; the card rejoins cards only when the animation ends or is cancelled.
     */
    private void animateReturn(final View cardView) {
        float oldTranslationX = cardView.getTranslationX();
        float oldTranslationY = cardView.getTranslationY();
        float oldAngle = cardView.getRotation();

        AnimatorSet as = new AnimatorSet();

        ObjectAnimator trans = ObjectAnimator.ofFloat(cardView, "translationX", oldTranslationX,
                0);

        ObjectAnimator transY = ObjectAnimator.ofFloat(cardView, "translationY",
                oldTranslationY, defaultTranslationY);

        ObjectAnimator bounce = ObjectAnimator.ofFloat(RecommendPhotoDragView.this,
                "heapStat", progress, 0.0f);

        ObjectAnimator rotate = ObjectAnimator.ofFloat(cardView, "rotation", oldAngle,
                0);

        as.setDuration(200);
        as.play(trans).with(transY).with(bounce).with(rotate);
        as.start();

        animating = true;

        as.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();

                animating = false;

                // Putting the card back at index 0 before applyProgress(1) returns it to full size
                // and the top slot.
                cards.add(0, draggedCard);
                draggedCard = null;

                cardView.setOnTouchListener(dragTouchListener);

                applyProgress(1);

                if (dragListener != null) {
                    dragListener.onSettled();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animation.removeAllListeners();

                animating = false;

                // Cancel restores the stack the same way as end.
                cards.add(0, draggedCard);
                draggedCard = null;

                cardView.setOnTouchListener(dragTouchListener);

                applyProgress(1);
                if (dragListener != null) {
                    dragListener.onSettled();
                }
            }
        });

        // Cleared so the card cannot be grabbed during the animation; the callbacks restore it.
        cardView.setOnTouchListener(null);
    }

    public void likeTop() {
        flingTop(true);
    }

    /**
     * Skipped when the stack is empty, a return is animating, or a card is dragged or flung;
     * flingCard always moves right, and primary is only forwarded to onCardSwiped.
     */
    public void flingTop(boolean primary) {
        if (cards.isEmpty() || animating || draggedCard != null) {
            return;
        }

        draggedCard = cards.remove(0);

        flingCard(draggedCard.getView(), primary);
    }

    public void dislikeTop() {
        if (cards.isEmpty() || animating || draggedCard != null) {
            return;
        }

        draggedCard = cards.remove(0);

        // The adapter is told of the dislike in flingLeft's end or cancel callback.
        flingLeft(draggedCard.getView());
    }

    private void flingRight(View cardView) {
        flingCard(cardView, true);
    }

    /**
     * Throws the card one window width right of where it is and rotates it to 15 degrees over 200
     * ms.
     */
    private void flingCard(final View cardView, final boolean primary) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int windowWidth = wm.getDefaultDisplay().getWidth();
        int windowHeight = wm.getDefaultDisplay().getHeight();

        // Vertical motion follows the sign of translationY: below 0 the card also rises a window
        // height, exactly 0 adds none, above 0 it drops; the resting offset is added again, e.g.
        // height 2000, translationY 40 and offset -100 give 1940.
        if (cardView.getTranslationY() < 0) {
            windowHeight = -windowHeight;
        } else if (cardView.getTranslationY() == 0) {
            windowHeight = 0;
        }

        AnimatorSet as = new AnimatorSet();

        ObjectAnimator praise = ObjectAnimator.ofFloat(cardView, "translationX",
                cardView.getTranslationX(), windowWidth + cardView.getTranslationX());

        ObjectAnimator praiseY = ObjectAnimator.ofFloat(cardView, "translationY",
                cardView.getTranslationY(), windowHeight + cardView.getTranslationY() + defaultTranslationY);

        ObjectAnimator rotate = ObjectAnimator.ofFloat(cardView, "rotation",
                cardView.getRotation(), 15.0f);

        as.play(praise).with(praiseY).with(rotate);

        as.setDuration(200);
        as.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();

                // on animation complete
                CardHolder holder = draggedCard;

                // The holder is taken first because detachTopCard nulls draggedCard.
                detachTopCard();

                adapter.onCardSwiped(holder, primary);

                // Lays out the remaining stack at full progress once the card has left.
                applyProgress(1);
                if (dragListener != null) {
                    dragListener.onSettled();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animation.removeAllListeners();

                CardHolder holder = draggedCard;

                detachTopCard();

                adapter.onCardSwiped(holder, primary);

                applyProgress(1);
                if (dragListener != null) {
                    dragListener.onSettled();
                }
            }
        });

        cardView.setOnTouchListener(null);
        as.start();
    }

    /**
     * Does nothing unless draggedCard and its view are set; hands the drag listener to the new top
     * card.
     */
    private void detachTopCard() {
        if (draggedCard != null && draggedCard.getView() != null) {
            draggedCard.getView().setOnTouchListener(null);
            if (draggedCard.canRecycle()) {
                recycledCards.add(draggedCard);
            }
            removeView(draggedCard.getView());
            draggedCard = null;

            if (cards.size() > 0) {
                cards.get(0).getView().setOnTouchListener(dragTouchListener);
            }
        }
    }

    /**
     * Mirror of flingCard to the left, rotating to -15 degrees; no duration is set, so the
     * animators' default applies.
     */
    private void flingLeft(final View cardView) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int windowWidth = wm.getDefaultDisplay().getWidth();
        int windowHeight = wm.getDefaultDisplay().getHeight();

        if (cardView.getTranslationY() < 0) {
            windowHeight = -windowHeight;
        } else if (cardView.getTranslationY() == 0) {
            windowHeight = 0;
        }

        AnimatorSet as = new AnimatorSet();

        ObjectAnimator reject = ObjectAnimator.ofFloat(cardView, "translationX",
                cardView.getTranslationX(), cardView.getTranslationX() - windowWidth);

        ObjectAnimator rejectY = ObjectAnimator.ofFloat(cardView, "translationY",
                cardView.getTranslationY(), windowHeight + cardView.getTranslationY() + defaultTranslationY);

        ObjectAnimator rotate = ObjectAnimator.ofFloat(cardView, "rotation",
                cardView.getRotation(), -15.0f);

        as.play(reject).with(rejectY).with(rotate);

        // Pulls the next card in now, behind the stack, while this one flies off; a fourth entry
        // is later parked by applyProgress.
        addNextCard();

        as.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();

                // on animation complete
                CardHolder holder = draggedCard;

                detachTopCard();

                // Left flings, from a drag or dislikeTop, report through onCardDisliked and never
                // reach onCardSwiped.
                adapter.onCardDisliked(holder);

                applyProgress(1);
                if (dragListener != null) {
                    dragListener.onSettled();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animation.removeAllListeners();

                CardHolder holder = draggedCard;

                detachTopCard();

                adapter.onCardDisliked(holder);

                applyProgress(1);
                if (dragListener != null) {
                    dragListener.onSettled();
                }
            }
        });

        cardView.setOnTouchListener(null);
        as.start();
    }

    /**
     * May be null; each call site checks it.
     */
    public void setOnDragProgressListener(DragProgressListener listener) {
        dragListener = listener;
    }
}
