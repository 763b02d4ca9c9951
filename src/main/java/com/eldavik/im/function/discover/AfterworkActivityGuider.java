/*
 * Shows a full-screen dialog that walks the user through one guide step per target view, cutting a
 * highlighted hole over each target. A caller invokes showGuideIfNeeded, which returns early if
 * the guide is already recorded as done, another dialog in the same DialogGroup is showing, there
 * is no anchor, or a target has zero size. Otherwise the GuideStepContainer runs the steps through
 * the adapter attached in onCreate, which runs on the first show(). The container shows this
 * dialog when its first step appears. On finish it dismisses the dialog and stores the
 * "afterwork_guided" preference, so later calls return early.
 */
package com.eldavik.im.function.discover;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.eldavik.im.R;
import com.eldavik.im.base.dialog.DialogGroup;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.function.recommend.GuideListener;
import com.eldavik.im.function.recommend.GuideStepAdapter;
import com.eldavik.im.function.recommend.GuideStepContainer;

import java.util.List;

public class AfterworkActivityGuider extends Dialog {
    /**
     * Root content view, created in the constructor so showGuideIfNeeded can set its listener and
     * start it before the dialog has ever been shown.
     */
    private GuideStepContainer guideView;
    private List<View> targetViews;
    /**
     * One drawable per step, indexed like targetViews; with a single entry, only the first step
     * gets its own image.
     */
    private int[] guideImages;
    /**
     * View whose coordinate space each highlight rectangle is computed in; showGuideIfNeeded will
     * not run while it is null.
     */
    private View anchorView;

    public AfterworkActivityGuider(@NonNull Context context, View anchorView, List<View> targetViews) {
        super(context, R.style.DatingActivityGuideDialog);
        this.guideView = new GuideStepContainer(getContext());
        // Back presses cannot close the dialog; the guide's finish callback dismisses it.
        setCancelable(false);
        this.anchorView = anchorView;
        this.targetViews = targetViews;

        guideImages = new int[]{
                R.drawable.ic_guide_afterwork
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        guideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setContentView(guideView);
        guideView.setAdapter(new GuideStepAdapter() {
            @Override
            public int getCount() {
                // A null target list yields zero steps instead of failing.
                return targetViews != null ? targetViews.size() : 0;
            }

            @Override
            public View getStepView(int position, ViewGroup parent) {
                DatingActivityGuideStepView stepView =  ((DatingActivityGuideStepView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_dating_activity_guide_step, parent, false));
                if (stepView != null) {
                    // Steps past the end of the image array keep the image from the inflated
                    // layout; with one image, only position 1 sets it.
                    if (position <= guideImages.length) {
                        ImageView guideImage = (ImageView) stepView.findViewById(R.id.img_dating_activity_guide);
                        guideImage.setImageResource(guideImages[position - 1]);
                    }
                    // The image and the target are both read at index position - 1, so position 1
                    // maps to the first target view; the rect is in anchorView's coordinates.
                    Rect clipRect = computeTargetRect(anchorView, targetViews.get(position - 1));
                    stepView.setClipRect(clipRect);
                }
                return stepView;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // Without a window or decor view there is nothing to resize, so the layout changes are
        // skipped.
        if (window == null || window.getDecorView() == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            // Stretches the dialog over the whole screen so the step's background can cover
            // everything around the highlight.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(params);
        // Clears the decor padding so the content fills the window edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);

        // On Lollipop and later the content is laid out under a translucent status bar, so the
        // overlay reaches the top of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public boolean isAfterworkGuided() {
        return PreferenceHelper.getDefault().getBoolean("afterwork_guided", false);
    }

    public void showGuideIfNeeded() {
        // A target with zero width or height has not been laid out yet and would give an empty
        // highlight, so the guide waits for a later call.
        if (isAfterworkGuided() || DialogGroup.getGroupOf(this).isAnyShowing() || anchorView == null || !hasLaidOutTargets()) {
            return;
        }
        guideView.setGuideListener(new GuideListener() {
            @Override
            public void onStepShown() {
                Log.i("AfterworkActivityGuider", "onGuideStart");
                // The dialog is shown only when the container reports its first step, not when
                // start is called.
                AfterworkActivityGuider.this.show();
            }

            @Override
            public void onStepAdvanced(int step) {
                Log.i("AfterworkActivityGuider", "onGuideStep : " + step);
            }

            @Override
            public void onGuideFinished() {
                Log.i("AfterworkActivityGuider", "onGuideEnd");
                AfterworkActivityGuider.this.dismiss();
                // Once persisted, isAfterworkGuided returns true, so every later showGuideIfNeeded
                // call returns at once.
                PreferenceHelper.getDefault().putBoolean("afterwork_guided", true);
            }
        });
        guideView.start();
    }

    /**
     * Walks up from the target, adding each parent's left/top minus its scroll, until it reaches
     * root, then subtracts root's own scroll. The result is the target's bounds inside root's
     * visible area. Example: a target at left 10 inside a parent at left 20 scrolled by 5, whose
     * parent is root with no scroll, gives left 10 - 5 + 20 = 25. If root is not an ancestor, the
     * walk stops at the top view and root's scroll is not applied.
     */
    private Rect computeTargetRect(View root, View targetView) {
        int tl = targetView.getLeft();
        int tt = targetView.getTop();
        ViewParent parent = targetView.getParent();
        while (parent instanceof View && parent != root) {
            View parentView = (View) parent;
            tl = tl - parentView.getScrollX() + parentView.getLeft();
            tt = tt - parentView.getScrollY() + parentView.getTop();
            parent = parent.getParent();
        }
        if (parent == root && root != null) {
            tl -= root.getScrollX();
            tt -= root.getScrollY();
        }
        return new Rect(tl, tt, tl + targetView.getWidth(), tt + targetView.getHeight());
    }

    /**
     * True only when the list is non-empty and every target has positive width and height, meaning
     * layout has run on each of them.
     */
    private boolean hasLaidOutTargets() {
        if (targetViews != null && targetViews.size() > 0) {
            if (targetViews != null && targetViews.size() > 0) {
                for (View view : targetViews) {
                    if (view.getHeight() <= 0 || view.getWidth() <= 0) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }
}
