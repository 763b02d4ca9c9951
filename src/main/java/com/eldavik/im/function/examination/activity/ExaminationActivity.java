/*
 * Hosts one examination run. It builds the examination object chosen by the examination_type
 * extra, may preload it from a questionnaire JSON extra, then swaps fragments into the container
 * to show a guide, the questions or the result. Fragments reach the shared examination object
 * through getExaminationManager and call back into finishOrShowGuide or returnToMain when they are
 * done. A back press steps to the previous question while one exists, and otherwise leaves only
 * when can_cancel allows it.
 */
package com.eldavik.im.function.examination.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.examination.BaseExamination;
import com.eldavik.im.function.examination.ContinueExamination;
import com.eldavik.im.function.examination.DeltaExamination;
import com.eldavik.im.function.examination.PackageExamination;
import com.eldavik.im.function.examination.fragment.ExaminationResultFragment;
import com.eldavik.im.function.examination.fragment.GuideFragment;
import com.eldavik.im.function.examination.fragment.QuestionFragment;
import com.eldavik.im.function.main.activity.MainActivity;

public class ExaminationActivity extends BaseActivity {

    private BaseExamination examinationManager;
    private FragmentManager fragmentManager;
    private boolean canCancel;
    // type: 1 = continue a package, 0 = package examination, 2 = delta examination
    private BaseExamination createExamination(Context context,int type,long pkgId) {
        // pkgId is used only by the continue and package types; type 2 ignores it.
        BaseExamination examination = null;
        if(type == 1) {
            examination = new ContinueExamination(context,pkgId);
        } else if(type == 0) {
            examination = new PackageExamination(context,pkgId);
        } else if (type == 2) {
            examination = new DeltaExamination(context);
        }
        // Timing is switched on only when the isFirst extra is true, and it is false when the
        // extra is absent.
        examination.setTimingEnabled(getIntent().getBooleanExtra("isFirst", false));
        return examination;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination);

        fragmentManager = getSupportFragmentManager();
        int packageType = getIntent().getIntExtra("examination_type", 0);
        String jsonStr = getIntent().getStringExtra("questionnaire_json");
        // Defaults to true, so back can leave the activity unless a caller passes false.
        canCancel = getIntent().getBooleanExtra("can_cancel",true);
        examinationManager = createExamination(this, packageType, getIntent().getLongExtra("package_id", 0));
        // Questions are preloaded only when the caller supplied non-empty questionnaire JSON.
        if (!TextUtils.isEmpty(jsonStr)) {
            examinationManager.loadFromJson(jsonStr);
        }
        // The first screen is chosen in priority order. A bound WeChat account (non-empty
        // nickname) shows the WechatDone or Updated guide, depending on whether the last test is
        // outdated. Only without one do the isFirst and then isShowResult extras decide, and
        // otherwise the question fragment opens.
        boolean isWechatBound = !TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getWechatNickName());
        boolean isUpdated = UserManager.getInstance().getCurrentUser().isLastTestOutdated();
        if(isWechatBound && !isUpdated) {
            showStage(GuideFragment.GuideType.WechatDone);
        } else if(isWechatBound && isUpdated) {
            showStage(GuideFragment.GuideType.Updated);
        } else if (getIntent().getBooleanExtra("isFirst", false)) {
            showStage(GuideFragment.GuideType.Start);
        } else if(getIntent().getBooleanExtra("isShowResult", false)) {
            showResultFragment();
        } else {
            showInitialFragment();
        }
    }

    private void replaceFragment(final Fragment fragment) {
        // commitAllowingStateLoss lets stage changes run even after the activity state is saved,
        // at the cost of the change possibly being lost on restore.
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    public void returnToMain() {
        UserManager.getInstance().fetchMyUserInfo(null);
        Intent i = new Intent(ExaminationActivity.this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity, removing the activities
        // above it, instead of stacking a new one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("show_animation"+"",false);
        startActivity(i);
        finish();
    }

    public void finishOrShowGuide() {
        UserManager.getInstance().fetchMyUserInfo(null);
        // show_title_bar decides whether to continue into MatchGuideActivity instead of the main
        // screen; showStage passes the same flag to the guide fragments.
        boolean showMatchGuide = getIntent().getBooleanExtra("show_title_bar", false);
        if (!showMatchGuide) {
            returnToMain();
        } else {
            Intent i = new Intent(ExaminationActivity.this, MatchGuideActivity.class);
            i.putExtra("show_title_bar", showMatchGuide);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showInitialFragment() {
        replaceFragment(QuestionFragment.newInstance());
    }

    public void showStage(GuideFragment.GuideType stage) {
        replaceFragment(GuideFragment.newInstance(stage, null, getIntent().getBooleanExtra("show_title_bar", false)));
    }

    public void showResultFragment() {
        replaceFragment(new ExaminationResultFragment());
    }

    public BaseExamination getExaminationManager() {
        return examinationManager;
    }

    @Override
    public void onBackPressed() {
        // Back first walks backward through the questions once the examination is loaded. When
        // there is no previous question and cancelling is off, the press is swallowed.
        if (examinationManager.isLoaded() && examinationManager.hasPrevious()) {
            examinationManager.movePrevious();
        } else if(canCancel) {
            super.onBackPressed();
        }

    }
}
