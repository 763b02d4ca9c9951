package com.eldavik.im.function.examination.activity;

/**
 * Runs as the old question starts to fade out: its options and arrows take no taps meanwhile.
 */
class QuestionFadeStartAction implements Runnable {
    private final DoDailyTestActivity activity;

    QuestionFadeStartAction(DoDailyTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setControlsEnabled(false);
    }
}
