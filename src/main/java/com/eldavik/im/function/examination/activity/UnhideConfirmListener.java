package com.eldavik.im.function.examination.activity;

/**
 * Confirms showing the user's hidden answer to others again.
 */
class UnhideConfirmListener extends HideConfirmListener {

    UnhideConfirmListener(DailyTestScenceActivity activity) {
        super(activity, false);
    }
}
