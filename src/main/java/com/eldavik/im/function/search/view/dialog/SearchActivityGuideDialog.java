/*
 * Shows a one-step guide bubble that highlights a rectangle supplied by the caller, and records a
 * preference flag once the guide is finished. startGuide checks the "search_activity_guide" flag,
 * the dialog group and the rectangle, then starts the guide container. The container's listener
 * shows this dialog when the step appears, and dismisses it and sets the flag when the guide ends.
 * The rectangle is kept in a field that the step adapter reads, so startGuide must set it before
 * the step view is built.
 */
package com.eldavik.im.function.search.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.eldavik.im.R;
import com.eldavik.im.base.dialog.DialogGroup;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.function.recommend.GuideListener;
import com.eldavik.im.function.recommend.GuideStepAdapter;
import com.eldavik.im.function.recommend.GuideStepContainer;
import com.eldavik.im.function.recommend.VirtualAvatarGuideStepView;

/**
 * 主界面找活动引导气泡
 */

public class SearchActivityGuideDialog extends Dialog {
    /**
     * Field initializers run after the Dialog constructor returns, so getContext() already has the
     * dialog's context here.
     */
    private GuideStepContainer guideView = new GuideStepContainer(getContext());

    private int guideOffset;

    private Rect clipRect;

    public SearchActivityGuideDialog(@NonNull Context context) {
        super(context, R.style.VirtualAvatarGuideDialog);
        // Back presses and outside taps do not close the dialog; closing is left to the listener's
        // onGuideFinished.
        setCancelable(false);
        // Converts 6dp to pixels using the display density; for example, density 2.0 gives 12px.
        guideOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(guideView);

        guideView.setAdapter(new GuideStepAdapter() {
            @Override
            public View getStepView(int step, ViewGroup parent) {
                VirtualAvatarGuideStepView stepView = null;
                // Only step 1 produces a view; any other step number returns null.
                switch (step) {
                    case 1:
                        stepView = (VirtualAvatarGuideStepView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_event_guide, parent, false);
                        break;
                }

                if (stepView != null) {
                    // Hands over the rectangle captured by startGuide so the step view can cut out
                    // the highlighted area.
                    stepView.addClipRect(clipRect);
                }

                return stepView;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }

    /**
     * Stays true until onGuideFinished stores the flag after the guide has been completed once.
     */
    public boolean shouldShowGuide() {
        return !PreferenceHelper.getDefault().getBoolean("search_activity_guide", false);
    }

    public void startGuide(Rect fromRect) {
        if (!shouldShowGuide()) {
            return;
        }

        // Returns early while another dialog of the same group is showing, so the guide does not
        // stack on top of it.
        if (DialogGroup.getGroupOf(this).isAnyShowing()) {
            return;
        }

        clipRect = fromRect;

        Log.i("SearchActivityGuider", "startGuide mClipRect = " + clipRect);

        // A null or empty rectangle stops here before any listener is set, and the dialog is never
        // shown; clipRect still holds the value.
        if (clipRect == null || clipRect.isEmpty()) {
            return;
        }


        guideView.setGuideListener(new GuideListener() {
            @Override
            public void onStepShown() {
                Log.i("SearchActivityGuider", "onGuideStart");
                // The dialog appears only once the container reports a shown step, not when
                // startGuide is called.
                show();
            }

            @Override
            public void onStepAdvanced(int i) {
                Log.i("SearchActivityGuider", "onGuideStep : " + i);
            }

            @Override
            public void onGuideFinished() {
                Log.i("SearchActivityGuider", "onGuideEnd");
                dismiss();
                // The flag is written after dismiss; from then on shouldShowGuide returns false.
                PreferenceHelper.getDefault().putBoolean("search_activity_guide", true);
            }
        });
        guideView.start();
    }
}
