/*
 * Shows a short-lived float across the top of a container after a vote. It slides in, waits three
 * seconds, then slides out and removes itself. The static isShowing flag allows one float at a
 * time across all containers; show sets it, and removal in the hide end, hide cancel or show
 * cancel handlers clears it. The text and the tap target come from ResourceManager keys, and a tap
 * opens the jump URL in WebViewActivity.
 */
package com.eldavik.im.function.today.viewpoint;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.compat.WebViewActivity;

public class PopupHelper {
    private Context context;
    private View rootView;
    private View contentArea;
    private TextView contentText;
    private ViewGroup container;
    private Animator showAnimator;
    private Animator hideAnimator;

    /**
     * This flag is static, so it covers every container. It stays true until one of the removal
     * handlers resets it.
     */
    private static boolean isShowing = false;

    public static void show(Context context, ViewGroup container) {
        // The float is shown only when the configured number is positive; with the fallback of
        // -1.0, nothing shows.
        boolean showFloat = ResourceManager.getInstance(context).getNumberOr("vote_feedback_float_show", -1.0) > 0.0;
        if (showFloat && !isShowing) {
            isShowing = true;
            new PopupHelper(context, container).showWithAnimation();
        }
    }

    private PopupHelper(Context context, ViewGroup container) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.float_view_vote_react, null);
        this.container = container;

        setupViews();
        createAnimators();
    }

    private void setupViews() {
        contentArea = rootView.findViewById(R.id.rl_content_area);
        contentArea.setClickable(false);
        contentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any running slide before the page opens.
                showAnimator.cancel();
                hideAnimator.cancel();
                openJumpUrl();
            }
        });

        contentText = (TextView) rootView.findViewById(R.id.txt_content);
        String contentString = ResourceManager.getInstance(context).getFormattedCopy("vote_feedback_float_content");
        // When the configured copy is empty, the text from the layout is kept.
        if (!StringUtils.isEmpty(contentString)) {
            contentText.setText(contentString);
        }
    }

    private void openJumpUrl() {
        String jumpUrl = ResourceManager.getInstance(context).getFormattedCopy("vote_feedback_jump_to");
        // When the URL is empty, the tap does nothing.
        if (!StringUtils.isEmpty(jumpUrl)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("content_url", jumpUrl);
            context.startActivity(intent);
        }
    }

    private void showWithAnimation() {
        int[] location = new int[2];
        container.getLocationOnScreen(location);
        // A container whose top sits at screen y 0 gets extra top padding from dp_25_in_xhdpi.
        if (location[1] == 0) {
            rootView.setPadding(0, (int) context.getResources().getDimension(R.dimen.dp_25_in_xhdpi), 0, 0);
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(rootView, lp);

        showAnimator.start();
    }

    private void createAnimators() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The slide-in moves from minus the display width to 0 over 800 ms; the slide-out reverses
        // this.
        showAnimator = ObjectAnimator.ofFloat(rootView, "translationY", -windowManager.getDefaultDisplay().getWidth(), 0);
        showAnimator.setDuration(800);
        showAnimator.addListener(showListener);
        hideAnimator = ObjectAnimator.ofFloat(rootView, "translationY", 0, -windowManager.getDefaultDisplay().getWidth());
        hideAnimator.setDuration(800);
        hideAnimator.addListener(hideListener);
    }

    private Animator.AnimatorListener hideListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Detaches the float and allows the next show call to display a new one.
            container.removeView(rootView);
            isShowing = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            container.removeView(rootView);
            isShowing = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private Animator.AnimatorListener showListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            contentArea.setClickable(true);
            // Starts the slide-out three seconds after the slide-in finishes.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideAnimator.start();
                }
            }, 3000);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancelled slide-in removes the float at once and never schedules the slide-out.
            container.removeView(rootView);
            isShowing = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
}
