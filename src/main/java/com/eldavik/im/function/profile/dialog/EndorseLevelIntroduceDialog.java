/*
 * Shows a dialog explaining endorsement levels. Its button text, visible rows and submit behaviour
 * depend on a type string passed to create. Construction inflates the layout and binds the views,
 * then applies the type before filling the five bullet rows. Each row draws a small dot in place
 * of its first character, and rows four and five also draw a star. Pressing submit may open the
 * certification screen, always sends a report event tagged with the type, and then closes the
 * dialog.
 */
package com.eldavik.im.function.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.widget.CenteredImageSpan;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.function.info.certification.CertificationActivity;

public class EndorseLevelIntroduceDialog extends Dialog {
    @BindView(R.id.txt_submit)
    TextView mTxtSubmit;
    @BindView(R.id.txt_intro_1)
    TextView mTxtContent1;
    @BindView(R.id.txt_intro_2)
    TextView mTxtContent2;
    @BindView(R.id.txt_intro_3)
    TextView mTxtContent3;
    @BindView(R.id.txt_intro_4)
    TextView mTxtContent4;
    @BindView(R.id.txt_intro_5)
    TextView mTxtContent5;
    /**
     * Set once in applyType and read again in clickSubmit for both navigation and reporting.
     */
    private String type;

    /**
     * Returns null for a null context, so callers must check before show(); otherwise the dialog
     * closes when tapped outside.
     */
    public static EndorseLevelIntroduceDialog create(Context context, String type) {
        if (context == null) return null;
        Logger.debug("EndorseLevelIntroduceDialog", "createDetailDialog,type = " + type);
        EndorseLevelIntroduceDialog dialog = new EndorseLevelIntroduceDialog(context, type);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @OnClick(R.id.txt_submit)
    public void clickSubmit(View v) {
        if (getContext() != null) {
            // Only the two "me_" types lead to certification; "edit_endorse", "edit_profile" and
            // any other value just report and close.
            if ("me_certified".equals(type) ||
                    "me_uncertified".equals(type)) {
                Intent verifyIntent = new Intent(getContext(), CertificationActivity.class);
                getContext().startActivity(verifyIntent);
            }
        }
        // Built before the switch so that every branch adds exactly one box_type parameter to the
        // same builder.
        ReportManager.ReportBuilder builder = ReportManager.getInstance().newBuilder()
                .setEventName("certification")
                .setEvent("entry_endorse_page_event")
                .addParam("source", "profile_save_guide_box");
        // A null type is reported through the default case.
        switch (type == null ? "" : type) {
            case "me_certified":
                builder.addParam("box_type", "me_certified");
                break;
            case "me_uncertified":
                builder.addParam("box_type", "me_uncertified");
                break;
            // The reported value differs from the type here: "edit_endorse" is sent as
            // "me_cetifing", so queries on the report must use the sent value.
            case "edit_endorse":
                builder.addParam("box_type", "me_cetifing");
                break;
            case "edit_profile":
                builder.addParam("box_type", "edit_profile");
                break;
            default:
                builder.addParam("box_type", "other");
        }
        // Sending comes before dismiss, so the report goes out even when the certification screen
        // was started above.
        builder.send();
        dismiss();
    }

    private EndorseLevelIntroduceDialog(Context context, String type) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_endorse_level_introduce);
        // Binding must come before applyType and bindContent, which both write to the bound
        // TextViews.
        ButterKnife.bind(this);

        applyType(type);
        bindContent();
    }

    private void bindContent() {
        mTxtContent1.setText(buildBulletText(getContext().getString(R.string.endorse_level_intro_1)));
        mTxtContent2.setText(buildBulletText(getContext().getString(R.string.endorse_level_intro_2)));
        mTxtContent3.setText(buildBulletText(getContext().getString(R.string.endorse_level_intro_3)));
        SpannableString content4 = buildBulletText(getContext().getString(R.string.endorse_level_intro_4));
        Drawable selectedStar = getContext().getResources().getDrawable(R.drawable.ic_star_rating_selected);
        selectedStar.setBounds(0, 0, selectedStar.getIntrinsicWidth(), selectedStar.getIntrinsicHeight());
        // The star covers index 6 only, the seventh character of the resource text, so that string
        // must be at least seven characters long or setSpan throws IndexOutOfBoundsException;
        // index 0 already holds the dot.
        content4.setSpan(new CenteredImageSpan(selectedStar), 6, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTxtContent4.setText(content4);

        SpannableString content5 = buildBulletText(getContext().getString(R.string.endorse_level_intro_5));
        Drawable unselectedStar = getContext().getResources().getDrawable(R.drawable.endorse_level_introduce_star_unselect);
        unselectedStar.setBounds(0, 0, unselectedStar.getIntrinsicWidth(), unselectedStar.getIntrinsicHeight());
        content5.setSpan(new CenteredImageSpan(unselectedStar), 6, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTxtContent5.setText(content5);
    }

    /**
     * Returns the text with its first character drawn as an 8dp by 8dp dot image span, so each
     * resource string must start with a placeholder character that the dot replaces; an empty
     * string makes setSpan throw.
     */
    private SpannableString buildBulletText(String text) {
        SpannableString string = new SpannableString(text);
        Drawable dotDrawable = getContext().getResources().getDrawable(R.drawable.blue_dot_before_text);
        dotDrawable.setBounds(0, 0, DisplayUtils.dpToPx(getContext(), 8.0F), DisplayUtils.dpToPx(getContext(), 8.0F));
        string.setSpan(new CenteredImageSpan(dotDrawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return string;
    }

    private void applyType(String type) {
        this.type = type;
        // A null type dismisses at once; because this runs inside the constructor, the dialog has
        // not been shown yet.
        if (this.type == null) {
            dismiss();

        } else {

            switch (this.type) {
                case "me_certified":
                    mTxtSubmit.setText(R.string.endorse_level_intro_submit_continue);
                    break;
                case "me_uncertified":
                    mTxtSubmit.setText(R.string.endorse_level_intro_submit_start);
                    break;
                case "edit_endorse":
                    mTxtSubmit.setText(R.string.endorse_level_intro_submit_know);
                    // Only this type makes rows four and five visible; the other branches leave
                    // their visibility as the layout sets it.
                    mTxtContent4.setVisibility(View.VISIBLE);
                    mTxtContent5.setVisibility(View.VISIBLE);
                    break;
                case "edit_profile":
                    mTxtSubmit.setText(R.string.endorse_level_intro_submit_know);
                    break;
                // Unknown types fall back to the same button text as the two edit types.
                default:
                    mTxtSubmit.setText(R.string.endorse_level_intro_submit_know);
            }
        }
    }

    @OnClick(R.id.img_close)
    public void clickClose(View view) {
        dismiss();
    }
}
