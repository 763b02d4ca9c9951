/*
 * Decides whether a criterion is enabled from its own availability. When asked, it shows a dialog
 * whose confirm button opens the profile editor.
 */
package com.eldavik.im.function.search.model.criteria;

import android.content.Context;
import android.content.Intent;

import com.eldavik.im.R;
import com.eldavik.im.function.info.EditProfileActivity;
import com.eldavik.im.publics.dialog.CommonDialog;

/**
 * Allows a criteria only when it is available, otherwise asks the user to edit the profile.
 */
public class LimitDialogHandler implements CriteriaLimitHandler {
    @Override
    public boolean isLimitExceeded(SearchCriteria criteria) {
        // True only for a non-null criterion that reports itself available.
        // SearchCriteria.isEnabled uses this result directly as the enabled flag.
        return criteria != null && criteria.isAvailable();
    }

    @Override
    public void showLimitDialog(final Context context, SearchCriteria criteria) {
        CommonDialog dialog = new CommonDialog(context);
        // criteria must not be null here, because its display title fills the title string. No
        // listener is set for cancel.
        dialog.setTitle(context.getResources().getString(R.string.criteria_limit2_dialog_title, criteria.getDisplayTitle(context)));
        dialog.setMessage(context.getResources().getString(R.string.criteria_limit2_dialog_content));
        dialog.setConfirmText(context.getResources().getString(R.string.criteria_limit2_dialog_ok));
        dialog.setCancelText(context.getResources().getString(R.string.criteria_limit2_dialog_cancel));
        dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(context, EditProfileActivity.class);
                intent.putExtra("intent_tag_from_source", "none");
                context.startActivity(intent);
            }
        });
        dialog.show();
    }
}
