package com.eldavik.im.function.examination.activity;

import com.eldavik.im.publics.dialog.CommonDialog;

/**
 * Cancels the hide or show dialog: the answer stays as it is (the dialog closes itself).
 */
class CoverCancelListener implements CommonDialog.CancelListener {
    private final DailyTestScenceActivity activity;

    CoverCancelListener(DailyTestScenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
    }
}
