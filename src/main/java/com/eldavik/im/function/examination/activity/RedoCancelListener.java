package com.eldavik.im.function.examination.activity;

import com.eldavik.im.publics.dialog.CommonDialog;

/**
 * Cancels the redo dialog: the earlier answer stays (the dialog closes itself).
 */
class RedoCancelListener implements CommonDialog.CancelListener {
    private final DailyTestScenceActivity activity;

    RedoCancelListener(DailyTestScenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
    }
}
