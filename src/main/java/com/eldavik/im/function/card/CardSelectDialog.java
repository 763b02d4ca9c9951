/*
 * Shows a full-screen dialog that lets the user pick one of three cards for a chat topic and
 * reports the pick. After the dialog is created it requests the topic's cards, preloads every card
 * image on a background task, then binds the first three slots and plays an entry animation. A tap
 * on a card enlarges and flips it, hides the others, sends the choice to the server and to the
 * analytics report, and hands the card to the caller's listener along with the target id. Taps
 * after a selection close the dialog, and a matching timeout event from the event bus also closes
 * it.
 */
package com.eldavik.im.function.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.base.util.LoadingUtils;
import com.eldavik.im.rx.AppSchedulers;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.CardDetailModel;
import com.eldavik.im.core.api.model.CardListResponseModel;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.card.CardInviteInfo;
import com.eldavik.im.core.chat.card.ChatCardCallbacks;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.DisplayUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.rong.imkit.RongContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CardSelectDialog extends Dialog implements View.OnClickListener
{
    /**
     * Visible while cards load, hidden once they are bound or the request fails.
     */
    private ProgressBar loadingBar;
    private RelativeLayout rootLayout;
    private RelativeLayout showArea;
    private TextView titleText;
    private TextView backText;
    /**
     * Holds the three card slots in layout order; the selected card is removed from it on the
     * first pick.
     */
    private List<CardView> cardViews;
    /**
     * Spinning halo views behind cards labelled 1; all are stopped and hidden when a card is
     * picked.
     */
    private List<RotateImageView> rotateViews;
    /**
     * Last valid server response; its record id and card list are needed again when a card is
     * picked.
     */
    private CardListResponseModel cardList;

    private String sessionId;
    /**
     * Passed to the listener with the picked card, and matched against the invite id of timeout
     * events.
     */
    private String targetId;
    private String topicId;

    private ChatCardCallbacks.CardDialogListener selectListener;

    /**
     * Set on the first card tap; after that, taps only close the dialog.
     */
    private boolean cardSelected = false;

    public CardSelectDialog(Context context) {
        super(context, R.style.FullWidthHeightDialog);
        initDialog();
    }

    @Override
    public void show() {
        Activity activity = LoadingUtils.getActivityFromDialog(this);
        if(!(activity instanceof BaseActivity) || !((BaseActivity) activity).isDestroyed()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void initDialog() {
        cardViews = new ArrayList<>();
        rotateViews = new ArrayList<>();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * The fields are assigned before show() because showing the dialog runs onCreate, which calls
     * loadCards with sessionId and topicId.
     */
    public static CardSelectDialog showCardDialog(Context context, String topicId, String targetId, String sessionId, ChatCardCallbacks.CardDialogListener selectListener) {
        CardSelectDialog dialog = new CardSelectDialog(context);
        dialog.targetId = targetId;
        dialog.topicId = topicId;
        dialog.selectListener = selectListener;
        dialog.sessionId = sessionId;
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_card);

        // Registers for the event bus so onEventMainThread receives timeout events; onStop
        // unregisters it.
        RongContext.getInstance().getEventBus().register(this);
        bindViews();

        loadCards();
    }

    /**
     * Undoes the event bus registration made in onCreate.
     */
    @Override
    protected void onStop() {
        super.onStop();
        RongContext.getInstance().getEventBus().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stretches the window to the whole screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Reacts only to status 4 timeouts of this dialog's invitation. Null events and events
     * with a null invite id are ignored.
     */
    public void onEventMainThread(ChatCardCallbacks.CardTimeOutEvent event) {
        if (event == null || event.inviteMessageId == null) {
            return;
        }

        if (event.status != 4) {
            return;
        }

        // A timeout for another invitation is ignored; only an id equal to targetId closes this
        // dialog.
        if (event.inviteMessageId.equals(targetId)) {
            Toast.makeText(getContext(), R.string.card_time_out, Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    /**
     * Requests the topic's cards and, on success, starts the image preload; any error or unusable
     * response shows a toast and closes the dialog.
     */
    private void loadCards() {
        showLoading(true);

        ApiServiceLocator.getService().getTopicCards(sessionId, topicId)
                .subscribe(new Observer<CardListResponseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CardListResponseModel cardListResponseModel) {
                        onResponse(cardListResponseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {}

                    private void onResponse(CardListResponseModel response) {
                        // A response counts as valid only with status 0 and at least one card;
                        // otherwise it is treated like a network failure.
                        if(response == null || response.status != 0 || response.topic_cards == null || response.topic_cards.size() == 0) {
                            showNetworkError();
                            return;
                        }

                        cardList = response;

                        // The dialog is passed in so the task can call onCardsReady when the
                        // preload finishes.
                        new PreloadTask(CardSelectDialog.this).execute(cardList);
                    }
                });
    }

    private void showNetworkError() {
        showLoading(false);
        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
        dismiss();
    }

    // Loads all card images into the cache before the cards are shown.
    private static class PreloadTask extends AsyncTask<CardListResponseModel, Object, Boolean> {
        /**
         * Holds the dialog weakly; if it has been collected by the time the preload ends, the
         * result is dropped.
         */
        private final WeakReference<CardSelectDialog> dialogRef;

        public PreloadTask(CardSelectDialog dialog) {
            super();
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        protected Boolean doInBackground(CardListResponseModel... data) {
            // Each card image is fetched on its own thread, and this worker waits until all of
            // them finish. The latch counts every list entry, including nulls, and null entries
            // are skipped but count down at once, so they never hold up await().
            final CardListResponseModel model = data[0];
            if(model.topic_cards == null || model.topic_cards.isEmpty()) {
                return false;
            }

            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            final CountDownLatch latch = new CountDownLatch(model.topic_cards.size());

            for(final CardDetailModel card : model.topic_cards) {
                if(card == null) {
                    latch.countDown();
                    continue;
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.getInstance().loadImageSync(card.picture_url, options);
                        latch.countDown();
                    }
                }).start();
            }

            // Blocks this worker thread until every image thread has counted down; an interrupt
            // ends the wait and yields false.
            try {
                latch.await();
                return true;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onPreloaded(aBoolean);
        }

        /**
         * The preload result is not checked, so the cards are shown even if the preload returned
         * false.
         */
        protected void onPreloaded(Boolean isReady) {
            CardSelectDialog self = dialogRef.get();
            if(self != null) {
                self.onCardsReady();
            }
        }
    }

    /**
     * Runs on the main thread after the preload, so views can be changed here.
     */
    private void onCardsReady() {
        bindCards(cardList);
        showLoading(false);
    }

    /**
     * Fills each of the three slots from the list and then starts the entry animation.
     */
    private void bindCards(CardListResponseModel cardListResponseModel) {
        List<CardDetailModel> cardList = cardListResponseModel.topic_cards;
        if (cardListResponseModel == null
                || cardListResponseModel.topic_cards == null
                || cardListResponseModel.topic_cards.isEmpty()) {
            return;
        }

        for (int i = 0; i < cardViews.size(); i++) {
            CardDetailModel data;
            // When the list has fewer cards than slots, the extra slots reuse the first card; with
            // two cards the slots get cards 0, 1 and 0.
            if (i < cardList.size()) {
                data = cardList.get(i);
            } else {
                data = cardList.get(0);
            }

            cardViews.get(i).bindCard(data);

            // Cards labelled 1 get a spinning halo behind them.
            if (data.card_label == 1) {
                addRotateView(cardViews.get(i));
            }
        }
        playEnterAnimation();
    }

    /**
     * Plays the entry animation for the first three slots; with fewer than three views nothing
     * moves.
     */
    private void playEnterAnimation() {
        if (cardViews == null || cardViews.size() < 3) {
            return;
        }

        // All three cards start 200 dp away from their laid-out position.
        int offset = DisplayUtils.dpToPx(getContext(), 200.0F);

        View card1 = cardViews.get(0).getRootView();
        ObjectAnimator card1Rotation = ObjectAnimator.ofFloat(card1, "rotation", -180, 0);
        ObjectAnimator card1transX = ObjectAnimator.ofFloat(card1, "translationX", -offset, 0);

        View card2 = cardViews.get(1).getRootView();
        ObjectAnimator card2Rotation = ObjectAnimator.ofFloat(card2, "rotation", 180, 360);
        ObjectAnimator card2transX = ObjectAnimator.ofFloat(card2, "translationX", offset, 0);

        View card3 = cardViews.get(2).getRootView();
        ObjectAnimator card3Rotation = ObjectAnimator.ofFloat(card3, "rotation", 180, 360);
        ObjectAnimator card3transY = ObjectAnimator.ofFloat(card3, "translationY", offset, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        // Card 1 spins in from the left, card 2 from the right and card 3 from below, all six
        // animators together over 500 ms.
        animatorSet.play(card1Rotation)
                .with(card1transX)
                .with(card2transX)
                .with(card2Rotation)
                .with(card3transY)
                .with(card3Rotation);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    /**
     * Looks up the layout views and wraps the three included card layouts in CardView slots.
     */
    private void bindViews() {
        loadingBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        titleText = (TextView) findViewById(R.id.txt_operation_tip);
        backText = (TextView) findViewById(R.id.txt_click_back);
        showArea = (RelativeLayout) findViewById(R.id.rl_dialog_show_area);
        showArea.setOnClickListener(this);
        backText.setOnClickListener(this);
        titleText.setOnClickListener(this);

        // The back hint is hidden until a card has been picked.
        backText.setVisibility(View.GONE);

        CardView card1 = new CardView(findViewById(R.id.select_card_1));
        CardView card2 = new CardView(findViewById(R.id.select_card_2));
        CardView card3 = new CardView(findViewById(R.id.select_card_3));

        card1.setListener(cardListener);
        card2.setListener(cardListener);
        card3.setListener(cardListener);

        // Slots stay invisible until bindCard gives them data, so nothing shows while loading.
        card1.getRootView().setVisibility(View.INVISIBLE);
        card2.getRootView().setVisibility(View.INVISIBLE);
        card3.getRootView().setVisibility(View.INVISIBLE);

        cardViews.add(card1);
        cardViews.add(card2);
        cardViews.add(card3);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_card_root_view);
    }

    /**
     * Consumes the back key, so it does not reach the dialog's default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showLoading(boolean show) {
        if (show) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Taps on the title, hint or show area close the dialog only once a card has been chosen.
     */
    @Override
    public void onClick(View v) {
        if (cardSelected) {
            dismiss();
        }
    }

    /**
     * Handles card taps and the end of the flip animation for all three slots.
     */
    private CardView.Listener cardListener = new CardView.Listener() {
        @Override
        public void onCardClicked(CardView card) {
            // After a pick, a tap closes the dialog only if it lands on a card whose flip
            // animation has already finished.
            if (cardSelected) {
                if (card.isFlipped()) {
                    dismiss();
                }
                return;
            }
            // Set first so that taps during the animation cannot start a second pick.
            cardSelected = true;

            for(RotateImageView rotateView : rotateViews) {
                rotateView.clearAnimation();
                rotateView.setVisibility(View.GONE);
            }
            backText.setVisibility(View.VISIBLE);
            titleText.setText(R.string.rg_card_selected_title);

            // Enlarges and flips the card toward the center; onCardFlipped is called when that
            // ends.
            card.animateToCenter();
            // Removing the card from the list keeps the loop below from hiding it.
            cardViews.remove(card);
            for (CardView cardView : cardViews) {
                cardView.getRootView().setVisibility(View.GONE);
            }

            CardDetailModel selectCard = card.getCard();
            // Sends the chosen card id together with the response's record id, using the shared
            // default observer.
            ApiServiceLocator.getService().selectCard(selectCard.card_id, cardList.record_id)
                    .subscribe(AppSchedulers.defaultObserver());

            // Joins the ids of every card in the response with commas, for example 7, 9 and 12
            // give "7,9,12".
            StringBuilder cardIds = new StringBuilder("");
            for (int i = 0; i < cardList.topic_cards.size(); i++) {
                if (i != 0)
                    cardIds.append(",");
                cardIds.append(cardList.topic_cards.get(i).card_id);
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("event", "card_select");
            params.put("show_card_ids", cardIds.toString());
            params.put("select_id", selectCard.card_id);
            // Reports a "card_select" event with the shown ids and the chosen id.
            ReportManager.getInstance().report("count", params);

            if (selectListener != null) {
                if (selectCard != null) {
                    selectCard.toJson();
                }
                // The listener receives an invite built from the card's JSON form, together with
                // targetId.
                selectListener.onCardSelected(CardInviteInfo.fromJson(selectCard.toJson()), targetId);
            }
        }

        // Once the selected card has grown and flipped, a card labelled 1 gets a new halo sized to
        // its enlarged size.
        @Override
        public void onCardFlipped(CardView card) {
            if (card.getCard().card_label == 1) {
                addRotateView(card);
            }
        }
    };

    /**
     * Places a square halo image behind the card, centered on it and sized to one and a half times
     * the card's drawn height.
     */
    private void addRotateView(CardView card) {
        View cardView = card.getRootView();
        int[] location = new int[2];
        cardView.getLocationInWindow(location);
        // Drawn height is height times scaleY; a 200 px card at scale 1 gives a 300 px halo, and
        // at scale 1.5 a 450 px one.
        int size = (int) (1.5f * cardView.getHeight() * cardView.getScaleY());

        RotateImageView rotateView = new RotateImageView(getContext());
        rotateViews.add(rotateView);
        rotateView.setImageResource(R.drawable.rotate_bg);
        rotateView.setImageWidth(size);
        ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(size, size);
        // Inserting at index 0 draws the halo beneath the other children of the root layout.
        rootLayout.addView(rotateView, 0, rlp);
        // Offsets by half the card's scaled size minus half the halo so both share a center.
        rotateView.setX(location[0] + cardView.getWidth() * cardView.getScaleX() / 2 - size / 2);
        rotateView.setY(location[1] + cardView.getHeight() * cardView.getScaleX() / 2 - size / 2);

        // Turns once every 8 seconds around the halo's center, linearly and without end, until
        // cleared on selection.
        RotateAnimation ra = new RotateAnimation(0, 360,
                Animation.ABSOLUTE, size / 2,
                Animation.ABSOLUTE, size / 2);
        ra.setRepeatMode(RotateAnimation.RESTART);
        ra.setRepeatCount(RotateAnimation.INFINITE);
        ra.setDuration(8000);
        ra.setInterpolator(new LinearInterpolator());
        rotateView.startAnimation(ra);
    }

}
