/*
 * Runs a full-screen walkthrough that highlights each target view in turn and records in
 * preferences once it has been finished. showIfNeeded checks that flag, other dialogs in the same
 * group, the anchor and the target sizes, then sets a listener and starts the guide container. The
 * dialog is shown when the first step appears and dismissed when the guide finishes. onCreate
 * gives the container an adapter that builds one step view per target, clipped to that target's
 * rectangle relative to the anchor.
 */
package com.eldavik.im.function.afterwork.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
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
import com.eldavik.im.function.afterwork.search.view.AfterworkSearchGuideStepView;
import com.eldavik.im.function.recommend.GuideListener;
import com.eldavik.im.function.recommend.GuideStepAdapter;
import com.eldavik.im.function.recommend.GuideStepContainer;

import java.util.List;

public class AfterworkSearchGuideDialog extends Dialog {
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * dialog's context here.
     */
    private GuideStepContainer guideView = new GuideStepContainer(getContext());
    private View anchorView;
    private List<View> targetViews;

    /**
     * Step images in order; step n uses entry n - 1.
     */
    private
    @DrawableRes
    int[] guideImages;

    public AfterworkSearchGuideDialog(@NonNull Context context, View anchorView, List<View> targetViews) {
        super(context, R.style.DatingActivityGuideDialog);
        // The back key cannot cancel the dialog; in this class only onGuideFinished dismisses it.
        setCancelable(false);
        this.anchorView = anchorView;
        this.targetViews = targetViews;
        guideImages = new int[]{R.drawable.ic_afterwork_search_list_guide1, R.drawable.ic_afterwork_search_list_guide2};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        guideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(guideView);
        guideView.setAdapter(new GuideStepAdapter() {
            @Override
            public int getCount() {
                return targetViews != null ? targetViews.size() : 0;
            }

            @Override
            public View getStepView(int index, ViewGroup root) {
                // The code treats step indices as starting at 1: index 1 gets the first-step
                // layout and target 0, index 2 gets target 1, and so on. Both layouts need an
                // AfterworkSearchGuideStepView root for the cast.
                AfterworkSearchGuideStepView guideStepView = (AfterworkSearchGuideStepView) LayoutInflater
                        .from(root.getContext())
                        .inflate(index == 1 ? R.layout.view_afterwork_search_guide_first_step : R.layout.view_afterwork_search_guide_step, root, false);
                if (guideStepView != null) {
                    // Steps past the image count are left without a set image; a third target, for
                    // example, gets no entry from guideImages but still gets its clip rectangle.
                    if (index <= guideImages.length) {
                        ImageView imageView = (ImageView) guideStepView.findViewById(R.id.img_dating_activity_guide);
                        imageView.setImageResource(guideImages[index - 1]);
                    }
                    guideStepView.setClipRect(computeClipRect(anchorView, targetViews.get(index - 1)));
                }
                return guideStepView;
            }

        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null && window.getDecorView() != null) {

            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            window.setAttributes(lp);
            window.getDecorView().setPadding(0, 0, 0, 0);
            // 沉浸式状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Lets the guide's content extend under the status bar instead of starting below
                // it.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    public boolean isGuideShown() {
        return PreferenceHelper.getDefault().getBoolean("afterwork_search_guided", false);
    }

    public void showIfNeeded() {
        // Returns without showing when the guide was already finished, another dialog in its group
        // is up, there is no anchor, or any target is missing or not yet measured.
        if (isGuideShown() || DialogGroup.getGroupOf(this).isAnyShowing() || anchorView == null || !hasValidTargets()) {
            return;
        }
        guideView.setGuideListener(new GuideListener() {
            @Override
            public void onStepShown() {
                Log.i("AfterworkSearchGuider", "onGuideStart");
                // show() waits until the container reports its first step.
                show();
            }

            @Override
            public void onStepAdvanced(int index) {
                Log.i("AfterworkSearchGuider", "onGuideStep : " + index);
            }

            @Override
            public void onGuideFinished() {
                Log.i("AfterworkSearchGuider", "onGuideEnd");
                dismiss();
                PreferenceHelper.getDefault().putBoolean("afterwork_search_guided", true);
            }
        });
        guideView.start();
    }

    /**
     * Gives the child's bounds in the parent's visible coordinates by adding each intermediate
     * ancestor's left/top minus its scroll, then subtracting the parent's own scroll. A child at
     * (10, 20) inside a container at left 0, top 100 scrolled by 30, inside a parent scrolled by
     * 5, ends at (10, 85). If the parent is not an ancestor, the walk runs to the top of the
     * hierarchy and no parent scroll is subtracted.
     */
    private Rect computeClipRect(View parent, View child) {
        Rect rect = new Rect();

        // left top
        rect.left = child.getLeft();
        rect.top = child.getTop();

        // add child offset in parent's coordinates
        ViewParent ancestor = child.getParent();
        while (ancestor instanceof View) {
            if (ancestor == parent) {
                break;
            }

            rect.left += -((View) ancestor).getScrollX() + ((View) ancestor).getLeft();
            rect.top += -((View) ancestor).getScrollY() + ((View) ancestor).getTop();

            ancestor = ancestor.getParent();
        }

        // apply with parent offset
        if (ancestor == parent && parent != null) {
            rect.left -= parent.getScrollX();
            rect.top -= parent.getScrollY();
        }

        // right bottom
        rect.right = rect.left + child.getWidth();
        rect.bottom = rect.top + child.getHeight();
        return rect;
    }

    /**
     * False for a null or empty list, or when any target has zero width or height, as before
     * layout; true only if every target has a positive size.
     */
    public boolean hasValidTargets() {
        boolean legalTarget = true;
        if (targetViews != null && targetViews.size() > 0) {

            if (targetViews != null && targetViews.size() > 0) {
                for (View targetView : targetViews) {
                    if (targetView.getHeight() <= 0 || targetView.getWidth() <= 0) {
                        legalTarget = false;
                        break;
                    }
                }
            }

        } else {
            legalTarget = false;
        }
        return legalTarget;
    }
}
