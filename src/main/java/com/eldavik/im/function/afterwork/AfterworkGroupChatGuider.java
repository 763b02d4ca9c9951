/*
 * Shows a one-step, full-screen guide dialog in a group chat that highlights one target view, with
 * an image chosen by whether the user is the owner. startGuide checks the stored flags, other open
 * dialogs and the target's visibility, then starts the GuideStepContainer. The dialog itself
 * appears only when the container reports its first step, and it is dismissed and recorded as
 * guided when the container finishes. Each step view gets a clip rectangle built from the target's
 * position relative to the anchor view.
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

public class AfterworkGroupChatGuider extends Dialog {

    /**
     * Initialized at declaration: field initializers run after the Dialog constructor, so
     * getContext() already returns the context passed in.
     */
    private GuideStepContainer guideView = new GuideStepContainer(getContext());

    private View anchorView;

    private List<View> targetViews;

    private int[] guideImages;

    private String guidedKey;
    /**
     * Holds the same key values that the AfterworkMidPageGuider factories write, so finishing the
     * middle-page guide for this role also counts as finishing this one.
     */
    private String middlePageGuidedKey;

    public AfterworkGroupChatGuider(@NonNull final Context context, View anchorView, View targetView, boolean isOwner) {
        super(context, R.style.DatingActivityGuideDialog);
        // Back press and outside taps cannot close the dialog; it closes only when the guide
        // finishes.
        setCancelable(false);

        this.anchorView = anchorView;
        targetViews = Arrays.asList(targetView);

        guideImages = new int[] {
                isOwner ? R.drawable.ic_guide_afterwork_mission_onwer_group_chat
                        : R.drawable.ic_guide_afterwork_mission_normal_member_group_chat
        };

        guidedKey = isOwner ? "afterwork_group_chat_owner_guided" : "afterwork_group_chat_normal_member_guided";
        middlePageGuidedKey = isOwner ? "afterwork_middle_page_owner_guided" : "afterwork_middle_page_normal_member_guided";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GuideStepContainer container = guideView;
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(container);

        container.setAdapter(new GuideStepAdapter() {
            @Override
            public int getCount() {
                return targetViews != null ? targetViews.size() : 0;
            }

            @Override
            public View getStepView(int index, ViewGroup parent) {
                AfterworkGuideStepView view = (AfterworkGuideStepView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.guide_step_afterwork_group_chat, parent, false);

                if (view != null) {
                    // Step indexes are 1-based here: step 1 reads image 0 and target 0, so index
                    // must be at least 1.
                    if (index <= guideImages.length) {
                        ((ImageView)view.findViewById(R.id.img_guide)).setImageResource(guideImages[index - 1]);
                    }
                    Rect rect = computeHighlightRect(anchorView, targetViews.get(index - 1));
                    // Shrinks the hole by 8 dp at the top and bottom and keeps its width; a 100 px
                    // tall target at density 3 becomes 100 - 2*24 = 52 px tall.
                    rect.inset(0, DisplayUtils.dpToPx(parent.getContext(), 8F));
                    view.setClipRect(rect);
                    view.setPaddingGravity(Gravity.TOP);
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

        // Stretches the window to the full screen and clears the decor padding so the overlay
        // covers the whole display; on Lollipop and later the status bar turns translucent and
        // content is laid out beneath it.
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

    /**
     * True if either this guide or the matching middle-page guide has been completed.
     */
    public boolean isGuided() {
        return PreferenceHelper.getDefault().getBoolean(guidedKey, false)
                || PreferenceHelper.getDefault().getBoolean(middlePageGuidedKey, false);
    }

    public void startGuide() {
        // The guide starts only when it has not been completed, no dialog in its DialogGroup is
        // showing, an anchor exists and every target is laid out and visible.
        boolean shouldShowGuider = !isGuided()
                && !DialogGroup.getGroupOf(this).isAnyShowing()
                && anchorView != null
                && areTargetsVisible();

        if (shouldShowGuider) {
            guideView.setGuideListener(new GuideListener() {
                @Override
                public void onStepShown() {
                    Logger.info("AfterworkGroupChatGuider", "onGuideStart");
                    // The dialog is shown here, when the first step appears, and not directly by
                    // startGuide.
                    show();
                }

                @Override
                public void onStepAdvanced(int step) {
                    Logger.info("AfterworkGroupChatGuider", "onGuideStep : " + step);
                }

                @Override
                public void onGuideFinished() {
                    Logger.info("AfterworkGroupChatGuider", "onGuideEnd");
                    dismiss();
                    // The flag is written only when the guide runs to its end, so a guide that
                    // never finishes is offered again on the next startGuide.
                    markGuided();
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
        // Example: a target at top 20 in a parent at top 100 scrolled by 30, whose own parent is
        // the anchor scrolled by 50, gives a top of 20 - 30 + 100 - 50 = 40.
        int hlLeft = targetView.getLeft();
        int hlTop = targetView.getTop();

        ViewParent parent = targetView.getParent();
        // Each ancestor below the anchor adds its own left/top and subtracts its scroll, turning
        // the target's parent-relative position into one relative to the anchor.
        while (parent instanceof View) {
            if (parent != anchorView) {
                hlLeft = hlLeft - ((View) parent).getScrollX() + ((View) parent).getLeft();
                hlTop = hlTop - ((View) parent).getScrollY() + ((View) parent).getTop();
            } else {
                break;
            }
            parent = parent.getParent();
        }

        // The anchor's scroll is subtracted only when the walk stopped on it; if the anchor is not
        // an ancestor, the loop climbs to the top of the hierarchy and no anchor scroll is
        // applied.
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
        // A missing or empty target list leaves nothing to highlight, so the guide does not start.
        if (targetViews == null || targetViews.size() <= 0) {
            return false;
        }

        if (targetViews != null && targetViews.size() > 0) {
            for (View v : targetViews) {
                // A target that is null, not yet measured or not VISIBLE blocks the guide.
                if (v == null || v.getHeight() <= 0 || v.getWidth() <= 0 || v.getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
        }

        return true;
    }
}
