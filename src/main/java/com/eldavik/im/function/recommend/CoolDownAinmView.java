/*
 * Shows a cooldown clock: a white pie wedge sized by a 0 to 1 progress value, drawn behind two
 * centered icons that keep cross-fading. The constructors build the children, the background and
 * the padding, and then the animators, which need the icons to exist. Attaching to a window starts
 * a self-reposting runnable that alternates the two fades; detaching removes it. setProgress
 * clamps its value and invalidates, and onDraw turns it into a sweep angle.
 */
package com.eldavik.im.function.recommend;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldavik.im.R;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.DisplayUtils;

/**
 * 倒计时动画和冷却时间进度
 */
public class CoolDownAinmView extends RelativeLayout {

    /**
     * Inset of the wedge from each edge, 10dp in pixels.
     */
    private float padding;
    private Paint paint;
    /**
     * Share of the circle filled; it starts at a quarter, which is 90 degrees.
     */
    private float progress = 0.25f;

    private AnimatorSet forwardAnimator;
    private AnimatorSet reverseAnimator;
    private ImageView femaleIcon;
    private ImageView maleIcon;
    private Handler handler;
    /**
     * Runs forward and reverse in turn and reposts itself every 3500 ms. Each fade lasts 1500 ms,
     * so the icons rest 2000 ms between fades. The forward flag lives in the runnable, so the
     * order carries on across detach and attach.
     */
    private Runnable blinkRunnable = new Runnable() {

        private boolean forward = true;

        @Override
        public void run() {
            if (forward) {
                forwardAnimator.start();
            } else {
                reverseAnimator.start();
            }
            forward = !forward;
            handler.postDelayed(blinkRunnable, 3500);
        }
    };

    public CoolDownAinmView(Context context) {
        super(context);
        initViews();
    }

    public CoolDownAinmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CoolDownAinmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 设置进度
     *
     * @param progress 进度，从0到1
     */
    public void setProgress(float progress) {
        TaggedLogger.getInstance().info("CoolDownAinmView", "setProgress:" + progress);
        // Clamps into range: -0.2 becomes 0 and 1.5 becomes 1.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        this.progress = progress;
        invalidate();
    }

    private void initAnimators() {
        // Handler() binds to the looper of the constructing thread, which is where the blink
        // runnable and the animators then run.
        handler = new Handler();

        forwardAnimator = new AnimatorSet();
        ObjectAnimator fadeInFemale = ObjectAnimator.ofFloat(femaleIcon, "alpha", 0, 1);
        ObjectAnimator fadeOutMale = ObjectAnimator.ofFloat(maleIcon, "alpha", 1, 0);
        // Forward fades the female icon in while the male icon fades out; reverse does the
        // opposite.
        forwardAnimator.play(fadeInFemale).with(fadeOutMale);
        forwardAnimator.setDuration(1500);

        reverseAnimator = new AnimatorSet();
        ObjectAnimator fadeInMale = ObjectAnimator.ofFloat(maleIcon, "alpha", 0, 1);
        ObjectAnimator fadeOutFemale = ObjectAnimator.ofFloat(femaleIcon, "alpha", 1, 0);
        reverseAnimator.play(fadeInMale).with(fadeOutFemale);
        reverseAnimator.setDuration(1500);
    }

    private void initViews() {
        paint = new Paint();
        // 颜色
        paint.setColor(0xffffffff);

        femaleIcon = new ImageView(getContext());
        maleIcon = new ImageView(getContext());
        femaleIcon.setImageResource(R.drawable.icon_cool_down_female);
        maleIcon.setImageResource(R.drawable.icon_cool_down_male);
        femaleIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        maleIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        LayoutParams femaleIconParams = new LayoutParams((int) getResources().getDimension(R.dimen.dp_48_in_xhdpi), (int) getResources().getDimension(R.dimen.dp_48_in_xhdpi));
        LayoutParams maleIconParams = new LayoutParams((int) getResources().getDimension(R.dimen.dp_48_in_xhdpi), (int) getResources().getDimension(R.dimen.dp_48_in_xhdpi));
        femaleIconParams.addRule(CENTER_IN_PARENT);
        maleIconParams.addRule(CENTER_IN_PARENT);
        addView(femaleIcon, femaleIconParams);
        // The male icon is added second, so it draws above the female icon.
        addView(maleIcon, maleIconParams);

        // A non-null background lets this ViewGroup run onDraw. Without it, the wedge would not be
        // drawn.
        setBackgroundResource(R.drawable.recommend_clock_bg);
        padding = DisplayUtils.dp2px(getContext(), 10);

        initAnimators();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting right away starts the first forward fade as soon as the view is attached.
        handler.post(blinkRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback stops the loop, though a fade already running still finishes.
        handler.removeCallbacks(blinkRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise by 360 × progress, truncated to
        // whole degrees; useCenter true makes a wedge. For example, 0.25 sweeps 90 degrees to 3
        // o'clock. Children draw after onDraw, so the icons sit on top.
        canvas.drawArc(new RectF(padding, padding, getWidth() - padding, getHeight() - padding), -90, (int) (360 * progress), true, paint);
    }
}
