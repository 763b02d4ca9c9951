/*
 * Wraps a vote layout with approve and oppose buttons, a total-count line and a two-bar comparison
 * strip. Button clicks are only forwarded to a VoteActionListener, gated by the animating, voted
 * and allowRevote flags. The widget changes its own look only when showVoteResult or
 * resetVoteState is called. showVoteResult clamps the counts, has updateCompareBar turn them into
 * bar scale factors, and then either plays playVoteAnimation or jumps straight to the end state.
 */
package com.eldavik.im.function.today.detail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.support.TaggedLogger;

public class TodayVoteView implements View.OnClickListener {

    private ImageView blueBar;
    private ImageView redBar;
    private LinearLayout approveLayout;
    private LinearLayout opposeLayout;
    private TextView approveCount;
    private TextView opposeCount;
    private RelativeLayout compareContainer;
    private ImageView approveNotVote;
    private ImageView opposeNotVote;
    private ImageView approveIcon;
    private ImageView opposeIcon;
    private TextView totalCountText;

    private View rootView;
    private VoteActionListener voteListener;
    /**
     * These are the scale factors for the red and blue bars, between 0 and 1. updateCompareBar
     * writes them, and they are read when the result is drawn or animated.
     */
    private float approveScale = 1f;
    private float opposeScale = 1f;
    /**
     * This is true only while the result animation sequence runs, and onClick ignores taps during
     * that time.
     */
    private boolean animating = false;
    /**
     * showVoteResult sets this and resetVoteState clears it. While it is set, further clicks are
     * blocked unless allowRevote is on.
     */
    private boolean voted;
    private boolean allowRevote = false;
    private int totalCount;
    private boolean approved;

    public TodayVoteView(Context context) {
        // The layout is inflated without a parent, so the caller adds getView() to its own
        // hierarchy.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_today_vote, null);
        bindViews();
    }

    public TodayVoteView(View view) {
        rootView = view;
        bindViews();
    }

    public View getView() {
        return rootView;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoteListener(VoteActionListener listener) {
        this.voteListener = listener;
    }

    public void setAllowRevote(boolean allow) {
        this.allowRevote = allow;
    }

    /**
     * The count is formatted into the today_detail_show_your_opinion string; showVoteResult calls
     * this with the clamped sum.
     */
    public void setTotalCount(int count) {
        totalCount = count;
        totalCountText.setText(String.format(rootView.getContext().getString(R.string.today_detail_show_your_opinion), totalCount));
    }

    /**
     * Returns the widget to its unvoted look: the comparison is hidden, the bars collapse to zero
     * width, the not-voted icons go back in place and the labels replace the counts. approved
     * keeps its value.
     */
    public void resetVoteState() {
        voted = false;
        totalCountText.setAlpha(1.0f);
        compareContainer.setVisibility(View.GONE);
        approveLayout.setVisibility(View.VISIBLE);
        opposeLayout.setVisibility(View.VISIBLE);
        redBar.setScaleX(0.0f);
        blueBar.setScaleX(0.0f);
        approveNotVote.setTranslationX(0);
        opposeNotVote.setTranslationX(0);
        approveLayout.setSelected(false);
        opposeLayout.setSelected(false);
        approveCount.setText(rootView.getContext().getString(R.string.today_vote_approve));
        opposeCount.setText(rootView.getContext().getString(R.string.today_vote_oppose));
    }

    public boolean isApproved() {
        return approved;
    }

    public void showVoteResult(boolean animate, boolean approve, int approveCount, int opposeCount) {
        // Negative counts are clamped to 0, so showVoteResult(false, true, -2, 5) shows 0 and 5
        // with a total of 5.
        approveCount = approveCount >=0 ? approveCount :0;
        opposeCount = opposeCount >= 0? opposeCount: 0;
        setTotalCount(approveCount + opposeCount);
        this.approveCount.setText(String.valueOf((approveCount)));
        this.opposeCount.setText(String.valueOf(opposeCount));
        approved = approve;
        // This has to run before drawing or animating, since both read the scales it writes.
        updateCompareBar(approveCount, opposeCount);

        if (approve) {
            // The approve button shows as selected only if it has at least one vote, whereas a
            // false approve always selects oppose.
            approveLayout.setSelected(approveCount > 0);
            opposeLayout.setSelected(false);
        } else {
            approveLayout.setSelected(false);
            opposeLayout.setSelected(true);
        }
        compareContainer.setVisibility(View.VISIBLE);
        approveLayout.setVisibility(View.VISIBLE);
        opposeLayout.setVisibility(View.VISIBLE);
        if (animate) {
            playVoteAnimation();
        } else {
            // Without animation, the view jumps to the state the animation would end in. The count
            // line is hidden, the bars sit at their final scales, and the not-voted icons move out
            // by the button background width, left for approve and right for oppose.
            totalCountText.setAlpha(0.0f);
            blueBar.setScaleX(opposeScale);
            redBar.setScaleX(approveScale);
            opposeNotVote.setTranslationX(opposeNotVote.getWidth());
            float width = rootView.getContext().getResources().getDimension(R.dimen.today_vote_button_bg_width);
            opposeNotVote.setTranslationX(width);
            approveNotVote.setTranslationX(-width);
        }
        voted = true;
    }

    private void updateCompareBar(int approveCount, int opposeCount) {
        int total = approveCount + opposeCount;
        // A zero total is logged and replaced by 1 to avoid dividing by zero. With both counts at
        // 0 the equal branch runs anyway and gives a half-and-half strip.
        if (total <= 0) {
            TaggedLogger.getInstance().error("wtf", "caculateCompareBar total <= 0");
            total = 1;
        }
        // The bar brought to the front is scaled down while the one behind stays full. For 3
        // approve and 1 oppose the total is 4, so the blue bar goes in front at 3/4 and the red
        // bar stays at 1. For 1 and 3 the red bar goes in front at 3/4 instead.
        if (approveCount == (opposeCount)) {
            opposeScale = 0.5f;
            approveScale = 1.0f;
            blueBar.bringToFront();
        } else if (approveCount > opposeCount) {
            blueBar.bringToFront();
            opposeScale = approveCount / (float) total;
            approveScale = 1.0f;
        } else {
            redBar.bringToFront();
            approveScale = opposeCount / (float) total;
            opposeScale = 1.0f;
        }
    }

    private void bindViews() {
        blueBar = (ImageView) rootView.findViewById(R.id.img_line_blue);
        redBar = (ImageView) rootView.findViewById(R.id.img_line_red);
        approveLayout = (LinearLayout) rootView.findViewById(R.id.ll_approval_voted);
        opposeLayout = (LinearLayout) rootView.findViewById(R.id.ll_oppose_voted);
        approveCount = (TextView) rootView.findViewById(R.id.txt_approve_count);
        opposeCount = (TextView) rootView.findViewById(R.id.txt_oppose_count);
        compareContainer = (RelativeLayout) rootView.findViewById(R.id.rl_compare_container);
        approveNotVote = (ImageView) rootView.findViewById(R.id.img_approve_not_vote);
        opposeNotVote = (ImageView) rootView.findViewById(R.id.img_oppose_not_vote);
        approveIcon = (ImageView) rootView.findViewById(R.id.img_approve_icon);
        opposeIcon = (ImageView) rootView.findViewById(R.id.img_oppose_icon);
        totalCountText = (TextView) rootView.findViewById(R.id.txt_vote_total_count);

        opposeLayout.setOnClickListener(this);
        approveLayout.setOnClickListener(this);

        // Whenever the strip's horizontal bounds change, the blue bar pivots at its left edge and
        // the red bar at the strip's width, so scaling makes them grow from opposite sides.
        compareContainer.addOnLayoutChangeListener(
            new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                              int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (left != oldLeft || right != oldRight) {
                        blueBar.setPivotX(0);
                        redBar.setPivotX(right - left);
                    }
                }
            }
        );
    }

    private void playVoteAnimation() {
        // The bars start collapsed so the grow animations begin from nothing.
        blueBar.setScaleX(0);
        redBar.setScaleX(0);
        // Only the icon of the side just chosen gets the 1 to 1.2 to 1 pulse.
        ImageView selectedIcon = approved ? approveIcon : opposeIcon;
        AnimatorSet votedStateAnimatorSet = new AnimatorSet();
        // The not-voted icons slide out by the approve icon's width, approve to the left and
        // oppose to the right.
        ObjectAnimator approveIconUp = ObjectAnimator.ofFloat(
            approveNotVote,
            "translationX",
            0f,
            -approveNotVote.getWidth()
        );
        ObjectAnimator opposeIconUp = ObjectAnimator.ofFloat(
            opposeNotVote,
            "translationX",
            0f,
            approveNotVote.getWidth()
        );

        ObjectAnimator approveLayoutAlphaComeFront = ObjectAnimator.ofFloat(
            approveLayout,
            "alpha",
            0f,
            1f
        );
        ObjectAnimator opposeLayoutAlphaComeFront = ObjectAnimator.ofFloat(
            opposeLayout,
            "alpha",
            0f,
            1f
        );
        // show votedIcon
        ObjectAnimator votedIconScaleUpX = ObjectAnimator.ofFloat(
            selectedIcon,
            "scaleX",
            1f,
            1.2f,
            1f
        );
        ObjectAnimator votedIconScaleUpY = ObjectAnimator.ofFloat(
            selectedIcon,
            "scaleY",
            1f,
            1.2f,
            1f
        );
        // hide other elements
        ObjectAnimator approveLayoutAlphaGone = ObjectAnimator.ofFloat(
            approveLayout,
            "alpha",
            1f,
            0f
        );
        ObjectAnimator opposeLayoutAlphaGone = ObjectAnimator.ofFloat(
            opposeLayout,
            "alpha",
            1f,
            0f
        );
        ObjectAnimator totalCountAlphaGone = ObjectAnimator.ofFloat(
            totalCountText,
            "alpha",
            1f,
            0f);

        // All the voted-state animators start together.
        votedStateAnimatorSet.play(approveLayoutAlphaComeFront)
            .with(opposeLayoutAlphaComeFront)
            .with(votedIconScaleUpX)
            .with(votedIconScaleUpY)
            .with(approveIconUp)
            .with(opposeIconUp)
            .with(approveLayoutAlphaGone)
            .with(opposeLayoutAlphaGone)
            .with(totalCountAlphaGone);
        votedStateAnimatorSet.setDuration(100);
        // animation for vote result
        ObjectAnimator redBarGrow = ObjectAnimator.ofFloat(redBar, "scaleX", 0f, approveScale);
        ObjectAnimator blueBarGrow = ObjectAnimator.ofFloat(blueBar, "scaleX", 0f, opposeScale);
        ObjectAnimator approveLayoutShow = ObjectAnimator.ofFloat(
            approveLayout,
            "alpha",
            0f,
            1f
        );
        ObjectAnimator opposeLayoutShow = ObjectAnimator.ofFloat(opposeLayout, "alpha", 0f, 1f);
        AnimatorSet resultStateAnimatorSet = new AnimatorSet();
        resultStateAnimatorSet.setDuration(300);
        // The result animators run together, but only after the whole voted-state set has
        // finished.
        resultStateAnimatorSet.play(redBarGrow)
            .with(blueBarGrow)
            .with(approveLayoutShow)
            .with(opposeLayoutShow)
            .after(votedStateAnimatorSet);
        // The listener is on the outer set, so animating covers the full sequence. It is cleared
        // on both end and cancel, which lets clicks through again.
        resultStateAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        resultStateAnimatorSet.start();
    }

    @Override
    public void onClick(View view) {
        // A click reaches the listener only when no animation is running and the user has not
        // voted or revoting is allowed. Nothing here changes the widget's own state.
        switch (view.getId()) {
            case R.id.ll_approval_voted:
                if (!animating) {
                    if (!voted || allowRevote) {
                        if (voteListener != null) {
                            voteListener.onApprove();
                        }
                    }
                }
                break;
            case R.id.ll_oppose_voted:
                if (!animating) {
                    if (!voted || allowRevote) {
                        if (voteListener != null) {
                            voteListener.onOppose();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    public interface VoteActionListener {

        void onApprove();

        void onOppose();
    }
}
