/*
 * Callback hooks for the start, each advance and the end of a step-by-step guide.
 */
package com.eldavik.im.function.recommend;

public interface GuideListener {
    void onStepShown();

    void onStepAdvanced(int step);

    void onGuideFinished();
}
