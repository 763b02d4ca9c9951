package com.eldavik.im.function.examination.activity;

/**
 * Runs once the old scene title has faded out: puts in the new scene's text and fades it in.
 */
class SceneTitleSwapAction implements Runnable {
    private final DoDailyTestActivity activity;

    SceneTitleSwapAction(DoDailyTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sceneTitleView.setText(activity.scene.text.toString());
        activity.sceneTitleView.animate().alpha(1).setDuration(200).start();
    }
}
