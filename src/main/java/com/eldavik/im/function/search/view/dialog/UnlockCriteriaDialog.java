/*
 * Explains which unlock conditions block a search criterion and offers a route to profile editing.
 * The caller passes a bit set. Bit 0x01 reveals the first line, filled with the level-1 limit as a
 * percentage, and bit 0x02 reveals the second line; each line comes with its divider. The close
 * view cancels the dialog, and the submit button opens EditProfileActivity and then dismisses.
 */
package com.eldavik.im.function.search.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.function.info.EditProfileActivity;
import com.eldavik.im.function.search.SearchConfigManager;

public class UnlockCriteriaDialog extends Dialog {

    @BindView(R.id.txt_limit_lv1)
    TextView txtLimit1;

    @BindView(R.id.v_divider_lv1)
    View imgLimit1;

    @BindView(R.id.txt_limit_lv2)
    TextView txtLimit2;

    @BindView(R.id.v_divider_lv2)
    View imgLimit2;

    /**
     * Bit set from the caller; a value of 0 hides both lines and their dividers.
     */
    private int limitFlags = 0;

    public UnlockCriteriaDialog(@NonNull Context context, int limitFlags) {
        super(context, R.style.Dialog);
        this.limitFlags = limitFlags;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search_restrict);
        // The views must be bound before updateLimits touches them.
        ButterKnife.bind(this);
        updateLimits();
    }

    private void updateLimits() {
        if ((limitFlags & 0x01) != 0) {
            txtLimit1.setVisibility(View.VISIBLE);
            imgLimit1.setVisibility(View.VISIBLE);
            // The configured limit is scaled by 100 and truncated toward zero for the format
            // string; for example, 0.755 becomes 75.
            int lvLimit = (int) (SearchConfigManager.getInstance().getLevel1Limit() * 100);
            String line1 = String.format(getContext().getString(R.string.criteria_unlock_lv1), lvLimit);
            txtLimit1.setText(line1);
        } else {
            txtLimit1.setVisibility(View.GONE);
            imgLimit1.setVisibility(View.GONE);
        }

        // The second line keeps its text from the layout; only its visibility changes.
        if ((limitFlags & 0x02) != 0) {
            txtLimit2.setVisibility(View.VISIBLE);
            imgLimit2.setVisibility(View.VISIBLE);
        } else {
            txtLimit2.setVisibility(View.GONE);
            imgLimit2.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.img_close)
    public void clickCancel(View view) {
        cancel();
    }

    @OnClick(R.id.btn_submit)
    public void clickGoProfile(View view) {
        Intent intent = new Intent(getContext(), EditProfileActivity.class);
        // Starts the profile screen from the dialog's context, then dismisses so the dialog does
        // not remain over that screen.
        getContext().startActivity(intent);
        dismiss();
    }
}
