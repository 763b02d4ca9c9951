/*
 * Builds, but does not show, a two-button dialog over the given activity. Confirm starts
 * CertificationActivity without a user_info_tag extra, so that screen falls back to the current
 * user's profile. Cancel stores false under show_certification_dialog_when_save_profile in the
 * default preferences; create itself never reads that flag.
 */
package com.eldavik.im.function.info.certification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.eldavik.im.R;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.publics.dialog.CommonDialog;

/**
 * Offered after the profile is saved by a user who is not certified yet: go on to ask friends to
 * certify the profile, or not now; "not now" is remembered and the offer not made again.
 */
public class SaveToCertificationDialog {

    public static Dialog create(final Activity activity) {
        return new CommonDialog.CommonDialogBuilder(activity)
                // The builder shows its message as the title and its title as the message.
                .setMessage(activity.getString(R.string.certification_after_save_title))
                .setTitleRes(R.string.certification_after_save_message)
                .setConfirmButtonRes(R.string.certification_after_save_go, new CommonDialog.ConfirmListener() {
                    @Override
                    public void onClick() {
                        // The confirm button writes no preference, so only the cancel button
                        // changes the flag.
                        activity.startActivity(new Intent(activity, CertificationActivity.class));
                    }
                })
                .setCancelButtonRes(R.string.certification_after_save_later, new CommonDialog.CancelListener() {
                    @Override
                    public void onClick() {
                        PreferenceHelper.getDefault().putBoolean("show_certification_dialog_when_save_profile", false);
                    }
                })
                .create();
    }
}
