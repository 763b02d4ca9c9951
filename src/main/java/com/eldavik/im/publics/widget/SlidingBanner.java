/*
 * Shows a subclass-built view as a banner laid over an activity's window: it slides down from
 * above, stays for three seconds, then slides back up and is removed. The static show call runs
 * the steps in the needed order. attach stores the activity and decor view, creates the view and
 * builds both animators, and only then does startEntrance add the view and start the slide-in. The
 * two listeners chain the phases, so the banner removes itself without further calls.
 */
package com.eldavik.im.publics.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.eldavik.im.R;

public abstract class SlidingBanner {

    private Activity activity;
    private ViewGroup decorView;
    private View bannerView;

    private Animator showAnimator;
    private Animator hideAnimator;

    public static View show(Activity activity, SlidingBanner slidingBanner) {
        slidingBanner.attach(activity);
        slidingBanner.startEntrance();
        return slidingBanner.getView();
    }

    protected SlidingBanner() {
    }

    /**
     * Called during attach, after the activity is stored; the returned view is the one that is
     * padded, animated and later removed.
     */
    protected abstract View createView();

    private View attach(Activity activity) {
        this.activity = activity;
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        bannerView = createView();
        setupAnimators();
        return bannerView;
    }

    public View getView() {
        return bannerView;
    }

    private void startEntrance() {
        int[] location = new int[2];
        decorView.getLocationOnScreen(location);
        // A zero top offset means the decor view begins at the top edge of the screen, so the
        // banner gets extra top padding from a dimension resource to push its content down.
        if (location[1] == 0) {
            bannerView.setPadding(0, (int) activity.getResources().getDimension(R.dimen.dp_25_in_xhdpi), 0, 0);
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        decorView.addView(bannerView, layoutParams);
        showAnimator.start();
    }

    private void setupAnimators() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The banner starts displaced upward by the display's width in pixels and slides to its
        // laid-out place in 800 ms; the hide animator runs the same path in reverse.
        showAnimator = ObjectAnimator.ofFloat(bannerView, "translationY", -windowManager.getDefaultDisplay().getWidth(), 0);
        showAnimator.setDuration(800);
        showAnimator.addListener(showListener);

        hideAnimator = ObjectAnimator.ofFloat(bannerView, "translationY", 0, -windowManager.getDefaultDisplay().getWidth());
        hideAnimator.setDuration(800);
        hideAnimator.addListener(hideListener);
    }

    private Animator.AnimatorListener showListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Hiding starts three seconds after the slide-in ends; a cancelled slide-in skips the
            // wait and removes the view at once.
            bannerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideAnimator.start();
                }
            }, 3000);

        }

        @Override
        public void onAnimationCancel(Animator animation) {
            decorView.removeView(bannerView);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private Animator.AnimatorListener hideListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Removal on both end and cancel takes the banner out of the decor view whichever way
            // hiding stops.
            decorView.removeView(bannerView);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            decorView.removeView(bannerView);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

}
