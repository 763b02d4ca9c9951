/*
 * Shows a tap-to-dismiss guide overlay whose rounded-rectangle hole is centred on a screen point
 * passed in the intent extras. The arrow is placed above the hole and the content image above the
 * arrow. Both start hidden. After a short delay the hollow view zooms in from thirty times its
 * size while fading in, and only when that ends are the arrow and content shown. Layout work waits
 * for window focus because it needs on-screen positions and measured heights.
 */
package com.eldavik.im.function.card;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldavik.im.R;
import com.eldavik.im.base.util.DensityUtils;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.main.widget.HollowView;

public class CardGuideActivity extends BaseActivity implements View.OnClickListener {

    private HollowView hollowView;
    private ImageView arrowImage;
    private RelativeLayout guideBackground;
    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_guide);
        hollowView = (HollowView) findViewById(R.id.hollow_view);
        arrowImage = (ImageView) findViewById(R.id.img_arrow);
        guideBackground = (RelativeLayout) findViewById(R.id.rl_guide_bg);

        guideBackground.setOnClickListener(this);

        contentView = findViewById(R.id.img_card_guide_content);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so returning to this window repeats the positioning and the
        // zoom animation.
        if (hasFocus) {
            positionGuide();
        }
    }

    private void positionGuide() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);

        int[] layoutLocation = new int[2];
        guideBackground.getLocationOnScreen(layoutLocation);

        // Converts the screen coordinates from the extras into guideBackground's own coordinates;
        // e.g. a point at screen y 900 with the layout starting at screen y 75 becomes y 825.
        // Missing extras default to 0.
        int x = getIntent().getIntExtra("intent_key_x", 0) - layoutLocation[0];
        int y = getIntent().getIntExtra("intent_key_y", 0) - layoutLocation[1];

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)arrowImage.getLayoutParams();
        layoutParams.topMargin = y;
        arrowImage.setLayoutParams(layoutParams);

        // Hole size is fixed in dp; at density 2 this is 230 by 270 pixels.
        int holeWidth = DensityUtils.dpToPx(this, 115f);
        int holeHeight = DensityUtils.dpToPx(this, 135f);

        layoutParams = (ViewGroup.MarginLayoutParams)arrowImage.getLayoutParams();
        // Arrow top sits above the hole: y minus half the hole height, minus the arrow's height,
        // minus one spacing; e.g. y 825, hole 270, arrow 60, spacing 16 gives 825 - 135 - 60 - 16
        // = 614.
        layoutParams.topMargin = y - (int)(0.5f * holeHeight) - arrowImage.getHeight() - (int) getResources().getDimension(R.dimen.spacing_normal);
        arrowImage.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams)contentView.getLayoutParams();
        // Content is stacked above the arrow with the same spacing, so it depends on the arrow
        // margin computed just above.
        contentParams.topMargin = layoutParams.topMargin - contentView.getHeight() - (int) getResources().getDimension(R.dimen.spacing_normal);
        contentView.setLayoutParams(contentParams);

        // Kept hidden until the hole animation finishes, so they never appear over the zooming
        // overlay.
        contentView.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);

        hollowView.setCircleCenter(new PointF(x, y));
        hollowView.setRoundRect(holeWidth, holeHeight, DensityUtils.dpToPx(this, 5f));
        hollowView.invalidate();
        hollowView.setPivotX(x);
        hollowView.setPivotY(y);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PointF pointF = hollowView.getCircleCenter();
                // Scales from 30x down to 1x around the hole centre, so the hole appears to close
                // in on the target while the alpha fades from 0 to 1; both share the 250 ms
                // duration.
                ScaleAnimation scaleAnimation = new ScaleAnimation(30f, 1f, 30f, 1f, pointF.x, pointF.y);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setDuration(250);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hollowView.setVisibility(View.VISIBLE);
                        arrowImage.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                hollowView.startAnimation(animationSet);
            }
        }, 100);


    }

    @Override
    public void onClick(View v) {
        // The fade transition applies to this finish because it is called right after it.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
