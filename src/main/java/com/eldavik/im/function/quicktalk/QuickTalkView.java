/*
 * Round quick-talk button that is the view side of a QuickTalkPresenter. It attaches the presenter
 * when added to a window and detaches it when removed, forwards clicks as tryStart, and shows
 * whatever the presenter reports through the QuickTalkView2 callbacks. Pressed, selected and the
 * presenter's disabled flag together decide whether the count and icon or the inner view are
 * visible. showLoading selects the button and blinks the inner icon. setLoading(true) then plays a
 * Lottie animation in a full-screen container, hiding this view until the animation ends and
 * resetState calls presenter.enterChat. It also opens QuickTalkDialog, the run-out popup and the
 * match dialog.
 */
package com.eldavik.im.function.quicktalk;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.widget.Interceptable;
import com.eldavik.im.core.quicktalk.QuickTalkSource;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.function.recommend.LikeEachOtherDialog;
import com.eldavik.im.function.recommend.RecommendItemData;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;

public class QuickTalkView extends RelativeLayout implements View.OnClickListener, Interceptable, QuickTalkPresenter.QuickTalkView2 {

    private TextView countText;

    private View iconView;

    private View loadingView;

    private View innerIconView;

    private View innerView;

    private QuickTalkProgressView cooldownProgressView;

    private final QuickTalkPresenter presenter;

    /**
     * Optional. Without it, both id getters return empty strings.
     */
    private UserInfoProvider infoHolder;

    /**
     * Set from outside and only returned by isVisible. Nothing here computes it.
     */
    private boolean rootViewVisible;

    private boolean detached;

    /**
     * Most recent dialog from navigateToChat, null before the first one. Loading calls are still
     * forwarded after it is dismissed, where its isShowing guard turns them into no-ops.
     */
    private QuickTalkDialog dialog;

    /**
     * The running blink from showLoading, kept so cancelBlink can stop it.
     */
    private Animation blinkAnimation;

    /**
     * Last value from showCount, used to choose the number image inside the flash animation.
     */
    private int availableCount;

    public QuickTalkView(Context context) {
        this(context, null);
    }

    public QuickTalkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * A Context implementing this supplies the container for the flash animation, ahead of the
     * tagged decor-view lookup.
     */
    public interface ContainerProvider {
        ViewGroup getContainer();
    }


    public QuickTalkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
        setClipToPadding(false);

        LayoutInflater.from(context).inflate(R.layout.view_quick_talk, this);

        countText = (TextView) findViewById(R.id.tv_quick_talk_available_count);
        loadingView = findViewById(R.id.pb_loading);
        innerView = findViewById(R.id.view_quick_talk_inner);
        innerIconView = findViewById(R.id.img_quick_talk_inner_icon);
        cooldownProgressView = (QuickTalkProgressView) findViewById(R.id.progress_quick_talk_next_cooldown);
        iconView = findViewById(R.id.img_quick_talk_icon);
        presenter = new QuickTalkPresenter();

    }

    public void setQuickTalkSource(QuickTalkSource quickTalkSource) {
        presenter.setType(quickTalkSource);
    }

    public void setInfoHolder(UserInfoProvider infoHolder) {
        this.infoHolder = infoHolder;
    }

    @Override
    public String getCurrentUserId() {
        return infoHolder != null ? infoHolder.getCurrentUserId() : "";
    }

    @Override
    public String getCurrentRongId() {
        return infoHolder != null ? infoHolder.getCurrentRongId() : "";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with presenter.detach() in onDetachedFromWindow, so a view added to a window again
        // attaches again.
        presenter.attach(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.detach();
        markDetached(true);
    }

    public void setRootViewVisible(boolean rootViewVisible) {
        this.rootViewVisible = rootViewVisible;
    }

    private void markDetached(boolean detached) {
        this.detached = detached;
    }

    @Override
    public void showStartButton() {
        Logger.info("QuickTalkView", "showCooldownProgress");
        cooldownProgressView.setProgressVisible(true);
    }

    @Override
    public void hideStartButton() {
        Logger.info("QuickTalkView", "hideCooldownProgress");
        cooldownProgressView.setProgressVisible(false);
    }

    @Override
    public void showCooldown(int progress) {
        Logger.info("QuickTalkView", "updateCooldownProgressView : " + progress);
        cooldownProgressView.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        // tryStart is posted to run after the current click dispatch finishes, not inside it.
        post(new Runnable() {
            @Override
            public void run() {
                presenter.tryStart();
            }
        });
    }

    @Override
    public void setPressed(boolean pressed) {
        if (pressed != isPressed()) {
            invalidate();
        }
        super.setPressed(pressed);
        // Visibility is recomputed after super, so isPressed() already gives the new state.
        updateCountVisibility();
        updateInnerViewVisibility();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateCountVisibility();
        updateInnerViewVisibility();
    }

    private void updateCountVisibility() {
        if (countText != null) {
            // && binds before ||, so the count shows when the button is idle or when disabled:
            // pressed and enabled hides it, while pressed and disabled still shows it. A visible
            // count goes with the normal background and a visible icon. Otherwise the background
            // turns transparent and the icon is hidden.
            countText.setVisibility(!isPressed() && !isSelected() || presenter.isDisabled() ? View.VISIBLE : View.INVISIBLE);
            if (countText.getVisibility() == View.VISIBLE) {
                cooldownProgressView.setBackgroundResource(R.drawable.bg_quick_talk_normal);
                iconView.setVisibility(View.VISIBLE);
            } else {
                cooldownProgressView.setBackgroundColor(Color.TRANSPARENT);
                iconView.setVisibility(View.INVISIBLE);
            }
            invalidate();
        }
    }

    private void updateInnerViewVisibility() {
        if (innerView != null) {
            // Exact inverse of the count condition, so the inner view and the count are never both
            // visible. The scale is reset to 1 on every update.
            innerView.setVisibility(!isPressed() && !isSelected() || presenter.isDisabled() ? View.GONE : View.VISIBLE);
            Logger.info("QuickTalkView", "updateInnerViewVisible : " + isPressed() + " " + isSelected() + " " + presenter.isDisabled());
            innerView.setScaleX(1);
            innerView.setScaleY(1);
        }
    }

    @Override
    public void showLoading() {
        if (dialog != null) {
            dialog.showLoading();
        }
        // Selecting the button swaps the count for the inner view while loading.
        setSelected(true);
        cancelBlink();
        // Any earlier blink is stopped first. The new one fades the inner icon from full to 30%
        // opacity and back, 1200 ms each way, until cancelBlink.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.3f);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setDuration(1200);
        innerIconView.startAnimation(alphaAnimation);
        alphaAnimation.startNow();
        blinkAnimation = alphaAnimation;
    }

    @Override
    public void setLoading(boolean requesting) {
        if (dialog != null) {
            // The dialog's loading state is always cleared, which also dismisses it.
            dialog.hideLoading();
        }
        // true keeps the button selected and plays the flash animation, whose end calls
        // resetState. false deselects at once.
        if (requesting) {
            cancelBlink();
            showFlashAnimation();
        } else {
            setSelected(false);
            cancelBlink();
        }
    }

    private void resetState() {
        presenter.enterChat();
        setSelected(false);
    }

    private int[] getCenterInWindow() {
        // Returns the view's centre in window coordinates, raised by 4dp. For example, a top of
        // 1000 and a height of 200 give y = 1100 minus 4dp.
        int[] result = new int[2];
        int[] location = new int[2];
        getLocationInWindow(location);
        result[0] = location[0] + getWidth() / 2;
        result[1] = location[1] + getHeight() / 2;

        result[1] -= DisplayUtils.dpToPx(getContext(), 4);
        return result;
    }

    private LottieAnimationView createLottieView(final int width) {
        // Lookup order: a ContainerProvider context first, then an Activity's decor-view child
        // tagged quick_talk_full_screen if it is a ViewGroup. Anything else leaves the container
        // null.
        final ViewGroup container;
        if (getContext() instanceof QuickTalkView.ContainerProvider) {
            container = ((ContainerProvider) getContext()).getContainer();
        } else if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                View fullScreenView = activity.getWindow().getDecorView().findViewWithTag("quick_talk_full_screen");
                if (fullScreenView instanceof ViewGroup) {

                    container = (ViewGroup) fullScreenView;
                } else {
                    container = null;
                }
            } else {
                container = null;
            }
        } else {
            container = null;
        }
        if (container == null) {
            // Without a container no animation plays, and the flow goes straight on through
            // resetState.
            resetState();
            return null;
        } else {
            // Earlier animation views are removed, so only one plays at a time.
            container.removeAllViews();
            container.setVisibility(VISIBLE);

            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consumes clicks while the animation is shown.
                }
            });
            LottieAnimationView lottieAnimationView = new LottieAnimationView(getContext());
            container.addView(lottieAnimationView, new ViewGroup.LayoutParams(width, width));

            container.setBackgroundColor(Color.TRANSPARENT);
            lottieAnimationView.setAnimation("lottie/flashchat.json");
            lottieAnimationView.setProgress(0f);
            lottieAnimationView.setSpeed(1f);
            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    // Only the asset named img_0.png is replaced, with the image for the current
                    // count. 0 and 1 get their own images, and every other value, larger or
                    // negative, gets img_no_2.
                    String fileName = asset.getFileName();
                    if ("img_0.png".equals(fileName)) {
                        switch (availableCount) {
                            case 0:
                                fileName = "img_no_0.png";
                                break;
                            case 1:
                                fileName = "img_no_1.png";
                                break;
                            default:
                                fileName = "img_no_2.png";
                                break;
                        }
                    }
                    InputStream inputStream;
                    Bitmap bitmap = null;
                    try {
                        inputStream = QuickTalkView.this.getResources().getAssets().open("lottie/images/" + fileName);
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return bitmap;
                }
            });
            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // This view hides while the animation plays in its place.
                    setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                    resetState();
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancel restores the views like onAnimationEnd but skips resetState, so
                    // enterChat isn't called and the button stays selected.
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            return lottieAnimationView;
        }
    }

    private void showFlashAnimation() {
        int width = DisplayUtils.dpToPx(getContext(), 225);
        LottieAnimationView lottieView = createLottieView(width);
        if (lottieView == null) {
            return;
        }
        int[] containerLocation = new int[2];
        ((View) lottieView.getParent()).getLocationOnScreen(containerLocation);

        int[] center = getCenterInWindow();
        // The cast needs a container whose layout params extend MarginLayoutParams. A plain
        // ViewGroup keeps the ViewGroup.LayoutParams given in addView, and the cast throws.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lottieView.getLayoutParams();
        // The animation is centred on the screen width: a 1080 px screen and a 675 px view give a
        // 202 px margin. The top margin places the view's centre on getCenterInWindow's point,
        // measured from the container's screen position.
        int centerWidth = (getResources().getDisplayMetrics().widthPixels - width) / 2;
        layoutParams.leftMargin = centerWidth;
        layoutParams.topMargin = (int) (center[1] - containerLocation[1] - (width * 0.5f));
        lottieView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        lottieView.playAnimation();
    }

    private void cancelBlink() {
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
            blinkAnimation = null;
        }
        // Alpha is reset to 1 even when no blink was running.
        innerIconView.setAlpha(1);
    }

    @Override
    public void showDisabled() {
        Logger.info("QuickTalkView", "showLoadingView");
        // While disabled, the spinner replaces the icon, and then both visibility rules run again.
        loadingView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
        updateCountVisibility();
        updateInnerViewVisibility();
    }

    @Override
    public void showEnabled() {
        Logger.info("QuickTalkView", "hideLoadingView");
        loadingView.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        updateCountVisibility();
        updateInnerViewVisibility();
    }

    @Override
    public void showCount(int count) {
        // A count of zero or below marks the icon and the count text disabled.
        iconView.setEnabled(count > 0);
        countText.setEnabled(count > 0);
        countText.setText(Integer.toString(count));
        availableCount = count;
    }

    @Override
    public void navigateToChat() {
        // Each call builds a new dialog from the presenter's current state and replaces the stored
        // reference.
        dialog = new QuickTalkDialog(getContext(), presenter);
        dialog.show();
    }

    @Override
    public void showTime(long time) {
        // The popup is anchored to this view and removes itself 1.5 seconds after showing.
        CountRunOutPopupWindow popupWindow = new CountRunOutPopupWindow(getContext(), time, this);
        popupWindow.show();
    }

    @Override
    public void showMatch(RecommendItemData data) {
        // Any open quick-talk dialog is closed before the match dialog appears. Cancelling the
        // match dialog posts a QuickTalkEvent carrying presenter.getUserId().
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        LikeEachOtherDialog.showRecommend(data, getContext(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventBus.getDefault().post(new QuickTalkEvent(presenter.getUserId()));
            }
        }, R.string.tips_like_each_other_not_consume_count, true);
    }

    @Override
    public boolean canIntercept() {
        return presenter.isRequesting();
    }


    @Override
    public boolean isVisible() {
        return rootViewVisible;
    }
}
