/*
 * Shows a guide one step at a time. Each advance asks the adapter for the view of currentStep,
 * swaps it in and increments the counter, and a click on that view advances again. A null step
 * view is skipped by advancing at once. Once the counter passes getCount(), the listener gets
 * onGuideFinished instead.
 */
package com.eldavik.im.function.recommend;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Description 本类管理整个引导视图的切换显示,为容器视图,多个步骤视图依次显示
 * <p>
 */
public class GuideStepContainer extends FrameLayout implements View.OnClickListener {
    private int currentStep = 1;
    private GuideListener listener;
    private GuideStepAdapter adapter;

    public GuideStepContainer(Context context) {
        this(context, null);
    }

    public GuideStepContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideStepContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    final public void setAdapter(GuideStepAdapter adapter) {
        // Resetting the counter to 1 lets start() run again for the new adapter, and removing the
        // views drops any step left from the old one.
        currentStep = 1;
        this.adapter = adapter;
        removeAllViews();
    }

    public void setGuideListener(GuideListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (currentStep == 1) {
            if (listener != null) {
                listener.onStepShown();
            }

            advance();
        }
    }

    @Override
    public void onClick(View v) {
        advance();
    }

    private void advance() {
        if (hasNextStep()) {
            if (listener != null) {
                listener.onStepAdvanced(currentStep);
            }
            showCurrentStep();
        } else {
            if (listener != null) {
                listener.onGuideFinished();
            }
        }
    }

    public boolean hasNextStep() {
        // True while currentStep is in 1..getCount(); with a count of 3 it turns false when the
        // counter reaches 4.
        return adapter != null && adapter.getCount() >= currentStep && currentStep >= 1;
    }

    /**
     * 本方法实现步骤进度自更新
     */
    public void showCurrentStep() {
        removeAllViews();
        View stepView = adapter.getStepView(currentStep, this);
        if (stepView != null) {
            stepView.setOnClickListener(this);
            addView(stepView);
        }
        currentStep++;
        // Example with 3 steps and a null view at step 2: the click after step 1 reports 2 and
        // finds no view, then reports 3 and shows step 3 at once.
        if (stepView == null) {
            advance();
        }
    }
}
