/*
 * An image preview fragment whose options dialog offers a single report entry. Choosing it opens
 * ReportActivity for the user id passed in the "user_id" argument.
 */
package com.eldavik.im.function.compat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.eldavik.im.function.report.activity.ReportActivity;
import com.eldavik.im.publics.dialog.ListSelectDialog;

public class ReportMenuFragment extends ImagePreviewFragment {

    private String userId;

    /**
     * Reads "user_id" after the parent's own arguments; `getArguments()` must be non-null here.
     */
    @Override
    protected void readArguments() {
        super.readArguments();
        userId = getArguments().getString("user_id");
    }

    @Override
    protected void showOptionsDialog() {
        ListSelectDialog dialog = new ListSelectDialog(getActivity(), new String[]{"举报"});
        dialog.setOnItemClickListener(new ListSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                switch (position) {
                    case 0:
                        // Without a user id, choosing the entry starts nothing.
                        if (!TextUtils.isEmpty(userId)) {
                            Intent toReport = new Intent(getActivity(), ReportActivity.class);
                            // ReportActivity receives the user id under the key "id".
                            toReport.putExtra("id", userId);
                            startActivity(toReport);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

}
