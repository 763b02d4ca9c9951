/*
 * Shows a one-step, full-screen, non-cancelable guide that highlights a single view on the profile
 * after a highlight item has been deleted. It relies on two stored flags. Callers set the guidable
 * flag through markGuidable. startGuide runs only when that flag is set, the guided flag is not,
 * no other dialog of the same DialogGroup is showing and the target is visible with a size. The
 * dialog is shown from the container's step-shown callback and dismissed on finish, when the
 * guided flag is written so the guide appears once.
 */
package com.eldavik.im.function.profile;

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

import com.eldavik.im.R;
import com.eldavik.im.base.dialog.DialogGroup;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.function.profile.widget.ProfileItemDeletedGuideStepView;
import com.eldavik.im.function.recommend.GuideListener;
import com.eldavik.im.function.recommend.GuideStepAdapter;
import com.eldavik.im.function.recommend.GuideStepContainer;

/**
 * Profile中高亮项被删除后的引导窗口。
 */

public class ProfileItemDeletedGuider extends Dialog {

    /**
     * Built in the field initializer after the Dialog constructor, so getContext() is valid;
     * configured by startGuide and set as content in onCreate.
     */
    private GuideStepContainer guideView = new GuideStepContainer(getContext());
    private View rootView;
    /**
     * The single view whose bounds become the highlight cutout.
     */
    private View targetView;

    public ProfileItemDeletedGuider(@NonNull Context context, View rootView, View targetView) {
        super(context, R.style.DatingActivityGuideDialog);
        this.setCancelable(false);
        this.rootView = rootView;
        this.targetView = targetView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final GuideStepContainer container = guideView;
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setContentView(container);

        GuideStepAdapter adapter = new GuideStepAdapter() {
            @Override
            public int getCount() {
                // Exactly one step, so the step view below always highlights targetView.
                return 1;
            }

            @Override
            public View getStepView(int index, ViewGroup parent) {
                ProfileItemDeletedGuideStepView itemView = (ProfileItemDeletedGuideStepView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.guide_profile_highlight_item_deleted, parent, false);
                // Forwards the close-button tap to the container's onClick instead of dismissing
                // here; dismissal happens only in onGuideFinished.
                itemView.findViewById(R.id.img_close_guide).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.onClick(v);
                    }
                });
                // Cutout for targetView in rootView's coordinates.
                itemView.setClipRect(computeClipRect(rootView, targetView));
                return itemView;
            }
        };
        container.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // Same full-screen window setup as the highlight guide: match-parent size, zero decor
        // padding, and drawing under the status bar from Lollipop on.
        if (window != null && window.getDecorView() != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            window.setAttributes(layoutParams);
            window.getDecorView().setPadding(0, 0, 0, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * Stays false until markGuided has run once.
     */
    public boolean isGuided() {
        return PreferenceHelper.getDefault().getBoolean("profile_highlight_item_deleted_guided", false);
    }

    /**
     * Static, so the flag can be read without creating the dialog.
     */
    public static boolean isGuidable() {
        return PreferenceHelper.getDefault().getBoolean("profile_highlight_item_deleted_guidable", false);
    }

    public static void markGuidable() {
        // Skips the write when the flag is already set; the flag is never cleared here.
        if (!isGuidable()) {
            PreferenceHelper.getDefault().putBoolean("profile_highlight_item_deleted_guidable", true);
        }
    }

    /**
     * 条件满足时显示引导窗口
     */
    public void startGuide() {
        // Needs both flags in the right state: guidable set and guided not yet set.
        if (isGuided() || !ProfileItemDeletedGuider.isGuidable()) {
            return;
        }

        if (DialogGroup.getGroupOf(this).isAnyShowing()) {
            return;
        }

        // The target must be VISIBLE and measured, otherwise the cutout would be empty.
        if (rootView == null || !isTargetVisible()) {
            return;
        }

        guideView.setGuideListener(new GuideListener() {
            @Override
            public void onStepShown() {
                Log.i("ProfileHighlightGuider", "onGuideStart");
                ProfileItemDeletedGuider.this.show();
            }

            @Override
            public void onStepAdvanced(int i) {
                Log.i("ProfileHighlightGuider", "onGuideStep : " + i);
            }

            @Override
            public void onGuideFinished() {
                Log.i("ProfileHighlightGuider", "onGuideEnd");
                ProfileItemDeletedGuider.this.dismiss();
                // Persists completion so later startGuide calls return at once.
                markGuided();
            }
        });
        guideView.start();
    }

    protected void markGuided() {
        PreferenceHelper.getDefault().putBoolean("profile_highlight_item_deleted_guided", true);
    }

    /**
     * Sums offsets from targetView up to rootView, each ancestor adding its left/top minus its
     * scroll. E.g. target top 8 in a parent at top 100 scrolled by 40, directly under rootView
     * scrolled by 0, gives top = 8 - 40 + 100 = 68. A 30-pixel-high target then spans 68 to 98.
     */
    private Rect computeClipRect(View rootView, View targetView) {
        int left = targetView.getLeft();
        int top = targetView.getTop();

        ViewParent parent = targetView.getParent();
        while (parent instanceof View && parent != rootView) {
            View viewParent = (View) parent;
            left = left - viewParent.getScrollX() + viewParent.getLeft();
            top = top - viewParent.getScrollY() + viewParent.getTop();
            parent = viewParent.getParent();
        }

        if (parent == rootView && rootView != null) {
            left -= rootView.getScrollX();
            top -= rootView.getScrollY();
        }

        return new Rect(left, top, left + targetView.getWidth(), top + targetView.getHeight());
    }

    /**
     * Checks only the target's own visibility flag, not its ancestors', and requires positive
     * width and height.
     */
    public boolean isTargetVisible() {
        return targetView != null && targetView.getVisibility() == View.VISIBLE && targetView.getHeight() > 0
                && targetView.getWidth() > 0;

    }
}
