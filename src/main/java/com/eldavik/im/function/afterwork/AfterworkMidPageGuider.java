/*
 * Configurable full-screen guide dialog that steps through a list of images and highlights
 * matching target views relative to an anchor, recording completion under a preference key the
 * caller supplies. The image array sets the step count, and a step gets a highlight only when a
 * target sits at the same position, so images can outnumber targets. startGuide checks the key,
 * other open dialogs, the anchor and the target sizes before starting the GuideStepContainer. It
 * shows the dialog on the first step, dismisses and records it at the end, and passes each event
 * on to an optional outer listener.
 */
package com.eldavik.im.function.afterwork;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.eldavik.im.R;
import com.eldavik.im.base.dialog.DialogGroup;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.function.afterwork.widget.AfterworkGuideStepView;
import com.eldavik.im.function.recommend.GuideListener;
import com.eldavik.im.function.recommend.GuideStepAdapter;
import com.eldavik.im.function.recommend.GuideStepContainer;

import java.util.Arrays;
import java.util.List;

public class AfterworkMidPageGuider extends Dialog {

    /**
     * Fixed at construction: it is false when no targets were passed, which lets areTargetsVisible
     * pass so the guide runs with images only.
     */
    private boolean hasTargets = true;

    private GuideStepContainer guideView;

    private View anchorView;

    private List<View> targetViews;

    private int[] guideImages;

    private String guidedKey;

    private int stepLayoutRes;

    private int gravity;

    /**
     * Optional outer listener; each container event reaches it after this dialog has handled the
     * event.
     */
    private GuideListener guideListener;

    public AfterworkMidPageGuider(@NonNull final Context context, View anchorView, List<View> targetViews,
                                  int[] guideImages, int stepLayoutRes, int gravity, GuideListener guideListener, String guidedKey) {
        super(context, R.style.DatingActivityGuideDialog);
        this.guidedKey = guidedKey;
        setCancelable(false);

        guideView = new GuideStepContainer(getContext());
        this.anchorView = anchorView;
        this.targetViews = targetViews;
        this.guideImages = guideImages;
        hasTargets = targetViews != null && targetViews.size() > 0;

        this.stepLayoutRes = stepLayoutRes;
        this.gravity = gravity;
        this.guideListener = guideListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GuideStepContainer container = guideView;
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(container);

        container.setAdapter(new GuideStepAdapter() {
            @Override
            public int getCount() {
                // Steps follow the image array, not the targets; a null array gives zero steps.
                return guideImages != null ? guideImages.length : 0;
            }

            @Override
            public View getStepView(int index, ViewGroup parent) {
                AfterworkGuideStepView view = (AfterworkGuideStepView) LayoutInflater.from(parent.getContext())
                        .inflate(stepLayoutRes, parent, false);

                if (view != null) {
                    // Index is 1-based: step 1 shows image 0.
                    if (index <= guideImages.length) {
                        ((ImageView)view.findViewById(R.id.img_guide)).setImageResource(guideImages[index - 1]);
                    }
                    // Steps past the end of the target list show only their image, with no clip
                    // rect and no padding gravity.
                    if (targetViews != null && index <= targetViews.size()) {
                        Rect rect = computeHighlightRect(anchorView, targetViews.get(index - 1));
                        // Shrinks the hole by 6 dp on the left and right and keeps its height; a
                        // 200 px wide target at density 2 becomes 200 - 2*12 = 176 px wide.
                        rect.inset(DisplayUtils.dpToPx(parent.getContext(), 6F), 0);
                        view.setClipRect(rect);
                        view.setPaddingGravity(gravity);
                    }
                }
                return view;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        Window window = getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        if (decor == null) {
            return;
        }

        // Same full-screen window setup as the group chat guider, so the overlay spans the display
        // and reaches under a translucent status bar.
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(params);
        decor.setPadding(0, 0, 0 , 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public boolean isGuided() {
        // Only this dialog's own key is checked, unlike the group chat guider, which also reads
        // the middle-page key.
        return PreferenceHelper.getDefault().getBoolean(guidedKey, false);
    }

    public void startGuide() {
        boolean shouldShowGuider = !isGuided()
                && !DialogGroup.getGroupOf(this).isAnyShowing()
                && anchorView != null
                && areTargetsVisible();

        if (shouldShowGuider) {
            guideView.setGuideListener(new GuideListener() {
                @Override
                public void onStepShown() {
                    Logger.info("AfterworkMidPageGuider", "onGuideStart");
                    // The dialog appears when the first step is shown, and only then is the outer
                    // listener told.
                    show();

                    if (guideListener != null) {
                        guideListener.onStepShown();
                    }
                }

                @Override
                public void onStepAdvanced(int step) {
                    Logger.info("AfterworkMidPageGuider", "onGuideStep : " + step);
                    if (guideListener != null) {
                        guideListener.onStepAdvanced(step);
                    }
                }

                @Override
                public void onGuideFinished() {
                    Logger.info("AfterworkMidPageGuider", "onGuideEnd");
                    // Dismissal and the flag come before the outer listener, so a follow-up dialog
                    // it opens, as in createWithCallback, appears after this one has closed.
                    dismiss();
                    markGuided();
                    if (guideListener != null) {
                        guideListener.onGuideFinished();
                    }
                }
            });

            guideView.start();
        }
    }

    protected void markGuided() {
        PreferenceHelper.getDefault().putBoolean(guidedKey, true);
    }

    /**
     * compute the highlight rect for the target view , according to the anchorView(the first parent view
     * of the targetView which can be a scroll view)
     */
    private Rect computeHighlightRect(View anchorView, View targetView) {
        int hlLeft = targetView.getLeft();
        int hlTop = targetView.getTop();

        ViewParent parent = targetView.getParent();
        // Each ancestor below the anchor adds its left/top and subtracts its scroll. Example: a
        // target at left 30 in a parent at left 50 inside an anchor scrolled 10 px horizontally
        // gives 30 + 50 - 10 = 70.
        while (parent instanceof View) {
            if (parent != anchorView) {
                hlLeft = hlLeft - ((View) parent).getScrollX() + ((View) parent).getLeft();
                hlTop = hlTop - ((View) parent).getScrollY() + ((View) parent).getTop();
            } else {
                break;
            }
            parent = parent.getParent();
        }

        if (parent == anchorView && anchorView != null) {
            hlLeft -= anchorView.getScrollX();
            hlTop -= anchorView.getScrollY();
        }
        Rect holeRect = new Rect(hlLeft, hlTop,
                hlLeft + targetView.getWidth(),
                hlTop + targetView.getHeight());
        return holeRect;
    }

    public boolean areTargetsVisible() {
        // No targets were supplied, so there is nothing to measure and the guide may run.
        if (!hasTargets) {
            return true;
        }
        if (targetViews == null || targetViews.size() <= 0) {
            return false;
        }

        if (targetViews != null && targetViews.size() > 0) {
            for (View v : targetViews) {
                // Only the measured size is checked here, not visibility.
                if (v.getHeight() <= 0 || v.getWidth() <= 0) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Owner variant: it uses the normal-member image and layout but records under the owner
     * middle-page key, which AfterworkGroupChatGuider also reads. Finishing the guide opens
     * MidPageOwnerDialog with the callback.
     */
    public static AfterworkMidPageGuider createWithCallback(@NonNull final Context context, View anchorView,
                                                            View targetView, final AfterworkMidPageGuider.GuideCallback callback) {
        return new AfterworkMidPageGuider(context, anchorView, Arrays.asList(targetView),
                new int[]{R.drawable.ic_guide_afterwork_mission_normal_member}, R.layout.guide_step_afterwork_middle_page_normal_member,
                Gravity.BOTTOM, new GuideListener() {
            @Override
            public void onStepShown() {

            }

            @Override
            public void onStepAdvanced(int step) {

            }

            @Override
            public void onGuideFinished() {
                new MidPageOwnerDialog(context, callback).show();
            }
        }, "afterwork_middle_page_owner_guided");
    }

    /**
     * Normal-member variant with no outer listener, recorded under the normal-member middle-page
     * key.
     */
    public static AfterworkMidPageGuider create(@NonNull final Context context, View anchorView, View targetView) {
        return new AfterworkMidPageGuider(context, anchorView, Arrays.asList(targetView),
                new int[] { R.drawable.ic_guide_afterwork_mission_normal_member }, R.layout.guide_step_afterwork_middle_page_normal_member,
                Gravity.BOTTOM, null, "afterwork_middle_page_normal_member_guided");
    }

    /**
     * Receives the template the owner picks in MidPageOwnerDialog.
     */
    public interface GuideCallback {
        void onDefaultChosen();
        void onBlankChosen();
    }
}
