/*
 * Drives the certification section of a profile screen: which containers show, a rating bar, and
 * the entry into the certification flow. Visibility depends on two things, the current user's
 * certificated flag and the flag given to the constructor. Both buttons report an event and start
 * CertificationActivity with request code 16. When that result comes back, onActivityResult
 * redraws the view and, on RESULT_OK inside EditProfileActivity, passes the returned
 * UserModifyInfo to that activity. setLevel stores a level that sets the rating bar's secondary
 * progress.
 */
package com.eldavik.im.function.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.function.info.certification.CertificationActivity;
import com.eldavik.im.function.profile.dialog.EndorseLevelIntroduceDialog;

public class CertificationLevelView extends InfoBasePresenter{

    /**
     * Set once in the constructor, and it alone controls the continue button and the level
     * description.
     */
    private final boolean certificated;

    private double level;

    private final RatingBar ratingBar;

    public CertificationLevelView(Activity context) {
        this(context, false);
    }

    public CertificationLevelView(Activity context, boolean certificated) {
        super(context);
        this.certificated = certificated;

        ratingBar = (RatingBar) findView(R.id.rating_bar_certification_level);
        findView(R.id.btn_continue_certification) .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCertification();
            }
        });

        findView(R.id.btn_goto_certificate) .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCertification();
            }
        });
        findView(R.id.certification_level_provider_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses equals, so only the exact EditProfileActivity class gets the "edit_profile"
                // source, and a subclass falls through to "edit_endorse".
                if (getActivity() != null && getActivity().getClass().equals(EditProfileActivity.class)) {
                    EndorseLevelIntroduceDialog.create(getActivity(), "edit_profile").show();
                } else {
                    EndorseLevelIntroduceDialog.create(getActivity(), "edit_endorse").show();
                }
            }
        });
        updateCertificationView();
    }

    public void setLevel(double level) {
        this.level = level;
        updateCertificationView();
    }

    private void openCertification() {
        ReportManager.getInstance().newBuilder()
                .setCategory("certification")
                .setEvent("entry_endorse_page_event")
                .addParam("source", "profile_edit_page").report();

        Intent intent = new Intent(getActivity(), CertificationActivity.class);
        intent.putExtra("user_info_tag", getUserModifyInfo());
        // Request code 16 must match the check in onActivityResult, or the result is ignored.
        getActivity().startActivityForResult(intent, 16);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16 is the request code openCertification uses.
        if (requestCode == 16) {
            // The view is redrawn on any result code, since the user's state may have changed even
            // without RESULT_OK.
            updateCertificationView();
            if (resultCode == Activity.RESULT_OK && getActivity() instanceof EditProfileActivity) {
                // The returned info is read only on RESULT_OK, and the second argument to
                // refreshUserInfo is always true here.
                UserModifyInfo modifyInfo = (UserModifyInfo) data.getSerializableExtra("result_tag");
                ((EditProfileActivity)getActivity()).refreshUserInfo(modifyInfo, true);
            }
        }
    }

    private void updateCertificationView() {
        boolean userCertificated = UserManager.getInstance().getCurrentUser().isCertificated();
        // The uncertificated container shows only when neither flag is set, and the certificated
        // container shows when either one is set, so exactly one of them is visible.
        findView(R.id.container_uncertificated).setVisibility(!userCertificated && !isCertificated() ? View.VISIBLE : View.GONE);
        findView(R.id.container_certificated).setVisibility(userCertificated || isCertificated() ? View.VISIBLE : View.GONE);
        findView(R.id.btn_continue_certification).setVisibility(isCertificated() ? View.GONE : View.VISIBLE);

        findView(R.id.tv_certification_level_desc).setVisibility(isCertificated() ? View.VISIBLE : View.GONE);

        // The primary rating uses the user's level value cut to a whole number.
        ratingBar.setRating((int)UserManager.getInstance().getCurrentUser().getCertificationLevelValue());
        int numStars = ratingBar.getNumStars();
        if (numStars > 0) {
            // The level is scaled by the star count and truncated. With 5 stars and level 0.5 this
            // gives 2, so the secondary progress is 2/5 of max, which is 40 when max is 100.
            int level1 = (int) (numStars * getLevel());
            ratingBar.setSecondaryProgress((int)(level1 / (double)numStars * ratingBar.getMax()));
        } else {
            // Guards against division by zero when the bar has no stars.
            ratingBar.setSecondaryProgress(0);
        }
    }

    public boolean isCertificated() {
        return certificated;
    }

    public double getLevel() {
        return level;
    }
}
