/*
 * Shows a full-screen, non-cancelable dialog that walks the user through highlight steps on the
 * profile screen, one step per target view. startGuide checks a stored done flag, whether another
 * dialog of the same DialogGroup is already showing, and whether every target has been laid out.
 * Only then does it attach a listener and start the GuideStepContainer. The dialog becomes visible
 * only when the container reports a step shown. When the guide finishes, the dialog is dismissed
 * and the flag under guideKey is written, so the guide does not run again for that key. In
 * onCreate the adapter inflates each step view and gives it a clip rectangle locating its target
 * inside rootView.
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
import android.widget.ImageView;

import com.eldavik.im.R;
import com.eldavik.im.base.dialog.DialogGroup;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.function.profile.widget.ProfileGuideStepView;
import com.eldavik.im.function.recommend.GuideListener;
import com.eldavik.im.function.recommend.GuideStepAdapter;
import com.eldavik.im.function.recommend.GuideStepContainer;

import java.util.List;

/**
 * 引导窗口
 */
public class ProfileHighlightGuider extends Dialog {

    /**
     * Created in the field initializer, which runs after the Dialog constructor, so getContext()
     * already returns the dialog context. startGuide configures this same instance and onCreate
     * installs it as the content view.
     */
    private GuideStepContainer guideView = new GuideStepContainer(getContext());
    /**
     * Reference view for clip rectangle coordinates; startGuide does nothing while it is null.
     */
    private View rootView;
    /**
     * Step n, counted from 1, highlights the element at position n - 1.
     */
    private List<View> targetViews;
    /**
     * Preference key for the done flag; each factory passes its own key, so the own-profile and
     * other-profile guides are tracked separately.
     */
    private String guideKey;
    // 每一步的引导图片，步骤序号从1开始
    private int[] guideImageResIds;

    public ProfileHighlightGuider(@NonNull Context context, View rootView, List<View> targetViews, int[] guideImageResIds, String guideKey) {
        super(context, R.style.DatingActivityGuideDialog);
        this.setCancelable(false);
        this.rootView = rootView;
        this.targetViews = targetViews;
        this.guideImageResIds = guideImageResIds;
        this.guideKey = guideKey;
    }

    /**
     * Supplies two step images in step order, so two targets fill every step with an image.
     */
    public static ProfileHighlightGuider createForMe(@NonNull Context context, View rootView, List<View> targetViews) {
        return new ProfileHighlightGuider(context, rootView, targetViews,
                new int[]{R.drawable.ic_guide_profile_me_switch_tab, R.drawable.ic_guide_profile_highlight_edit},
                "profile_highlight_me_guided");
    }

    /**
     * Supplies one image only; a second target would still get its clip rect but keep whatever
     * image the layout itself provides.
     */
    public static ProfileHighlightGuider createForOther(@NonNull Context context, View rootView, List<View> targetViews) {
        return new ProfileHighlightGuider(context, rootView, targetViews,
                new int[]{R.drawable.ic_guide_profile_other_switch_tab},
                "profile_highlight_other_guided");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final GuideStepContainer container = guideView;
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setContentView(container);

        GuideStepAdapter adapter = new GuideStepAdapter() {
            @Override
            public int getCount() {
                return targetViews != null ? targetViews.size() : 0;
            }

            @Override
            public View getStepView(int index, ViewGroup parent) {
                ProfileGuideStepView itemView = (ProfileGuideStepView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.guide_step_profile_highlight, parent, false);
                if (itemView != null) {
                    // index is 1-based, so image index - 1 is used; the check skips the image when
                    // there are more targets than images, e.g. two targets with createForOther
                    // leave step 2 without an assigned image.
                    if (index <= guideImageResIds.length) {
                        ((ImageView) itemView.findViewById(R.id.img_guide)).setImageResource(guideImageResIds[index - 1]);
                    }
                    // Cutout position of this step's target, in rootView's coordinates.
                    itemView.setClipRect(computeClipRect(rootView, targetViews.get(index - 1)));
                }

                return itemView;
            }
        };
        container.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // Stretches the dialog window to fill the screen with no decor padding, so the overlay
        // covers the whole activity.
        if (window != null && window.getDecorView() != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            window.setAttributes(layoutParams);
            window.getDecorView().setPadding(0, 0, 0, 0);
            // From Lollipop on, a translucent status bar plus the layout flags let the overlay
            // extend under the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * Stays false until markGuided has run for this guideKey.
     */
    public boolean isGuided() {
        return PreferenceHelper.getDefault().getBoolean(guideKey, false);
    }

    /**
     * 条件满足时显示引导窗口
     */
    public void startGuide() {
        if (isGuided()) {
            return;
        }

        // Keeps this guide from stacking on top of another dialog of the same group.
        if (DialogGroup.getGroupOf(this).isAnyShowing()) {
            return;
        }

        // Targets must be measured first, otherwise their clip rectangles would have zero size.
        if (rootView == null || !areTargetsReady()) {
            return;
        }

        guideView.setGuideListener(new GuideListener() {
            @Override
            public void onStepShown() {
                Log.i("ProfileHighlightGuider", "onGuideStart");
                // The only place the dialog is shown, driven by the container's callback rather
                // than by startGuide itself.
                ProfileHighlightGuider.this.show();
            }

            @Override
            public void onStepAdvanced(int i) {
                Log.i("ProfileHighlightGuider", "onGuideStep : " + i);
            }

            @Override
            public void onGuideFinished() {
                Log.i("ProfileHighlightGuider", "onGuideEnd");
                ProfileHighlightGuider.this.dismiss();
                // Written after dismiss; from then on isGuided makes every later startGuide return
                // at once.
                markGuided();
            }
        });
        guideView.start();
    }

    protected void markGuided() {
        PreferenceHelper.getDefault().putBoolean(guideKey, true);
    }

    /**
     * Walks up from targetView to rootView, adding each ancestor's left/top and subtracting its
     * scroll. E.g. a target at left 10 inside a parent at left 20 scrolled by 5, whose own parent
     * is rootView, gives left = 10 - 5 + 20 = 25, and with width 50 the rect spans 25 to 75. If
     * rootView is not an ancestor, the walk ends at the first non-View parent and rootView's
     * scroll is not applied.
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

        // Only rootView's scroll is removed, not its own position, so the rect stays in rootView's
        // local coordinates.
        if (parent == rootView && rootView != null) {
            left -= rootView.getScrollX();
            top -= rootView.getScrollY();
        }

        return new Rect(left, top, left + targetView.getWidth(), top + targetView.getHeight());
    }

    /**
     * True only for a non-null, non-empty list in which every target has positive width and
     * height; visibility is not checked here.
     */
    public boolean areTargetsReady() {
        boolean ready = false;
        if (targetViews != null && targetViews.size() > 0) {
            ready = true;
            if (targetViews != null && targetViews.size() > 0) {
                for (View target : targetViews) {
                    if (target.getHeight() <= 0
                            || target.getWidth() <= 0) {
                        ready = false;
                        break;
                    }
                }
            }
        }
        return ready;

    }
}
