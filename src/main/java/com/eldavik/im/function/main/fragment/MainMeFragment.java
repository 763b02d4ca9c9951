/*
 * Builds the "me" tab: the current user's nickname, first avatar and profile-completeness
 * percentage, followed by a list of questionnaire packages. Taps lead to editing, the exam,
 * settings, the profile and sharing; every tap except settings first checks that the user id is
 * non-empty and otherwise asks UserManager for a login. The fragment registers on EventBus in
 * onCreate and unregisters in onDestroy. Login-state events redraw the user info. onResume
 * requests packages through QuestionPackagesCallback. showQuestionPackages draws a model and keeps
 * it in packagesModel, so that onTestFinishEvent can mark a package completed and redraw it.
 */
package com.eldavik.im.function.main.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseFragment;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.AvatarModel;
import com.eldavik.im.core.component.security.user.model.UserLoginState;
import com.eldavik.im.core.log.Logger;
import com.eldavik.im.core.network.examination.model.QuestionPackagesModel;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.examination.activity.ExaminationActivity;
import com.eldavik.im.function.examination.activity.ExaminationRedoActivity;
import com.eldavik.im.function.examination.event.TestFinishEvent;
import com.eldavik.im.function.info.activity.EditInformationActivity;
import com.eldavik.im.function.me.activity.SettingActivity;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.publics.dialog.ShareDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainMeFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private View meInfoView;
    private ImageView avatarView;
    private View settingView;
    private View testView;
    private View shareButton;
    /**
     * The last model drawn by showQuestionPackages. It is null until then, so test-finish events
     * that arrive earlier are ignored.
     */
    private QuestionPackagesModel packagesModel;

    private TextView nameView;
    long lastUpdateTime;
    String placeholder;
    private TextView completeHintView;
    ImageView blurPhotoView;
    private RelativeLayout infoLayout;
    private LinearLayout testContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_me, container, false);

        // initViews must run before setupListeners, because setupListeners attaches listeners to
        // the found views and refreshUserInfo writes into nameView, avatarView and
        // completeHintView.
        resetState();
        initViews(rootView);
        setupListeners();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the two @Subscribe methods receive events
        // for the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void resetState() {
        placeholder = "";
    }

    private void initViews(View v) {
        meInfoView = v.findViewById(R.id.me_my_info);
        testView = v.findViewById(R.id.me_my_test);
        avatarView = (ImageView) v.findViewById(R.id.me_info_photo);
        nameView = (TextView) v.findViewById(R.id.me_info_name);
        settingView = v.findViewById(R.id.mine_setting);
        infoLayout = (RelativeLayout) v.findViewById(R.id.me_info_ly);
        blurPhotoView = (ImageView) v.findViewById(R.id.me_blur_photo);
        shareButton = v.findViewById(R.id.me_share_button);
        // Share and avatar clicks are attached here; info, test and settings clicks are attached
        // in setupListeners. All of them land in the same onClick switch.
        shareButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        completeHintView = (TextView) v.findViewById(R.id.info_complete_hint);
        testContainer = (LinearLayout) v.findViewById(R.id.test_container);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the tab becomes visible again, the blurred photo is asked to lay itself out
        // again.
        if (!hidden) {
            refreshBlurPhoto();
        }
    }

    private void refreshBlurPhoto() {
        blurPhotoView.requestLayout();
    }

    private void showQuestionPackages(final QuestionPackagesModel model) {
        final FragmentActivity activity = getActivity();
        // When the fragment is detached, the old list is left on screen and packagesModel is not
        // updated.
        if (activity == null) {
            return;
        }
        packagesModel = model;
        rootView.findViewById(R.id.test_ly).setVisibility(View.VISIBLE);
        TextView tipView = (TextView) rootView.findViewById(R.id.test_complete_tip);
        // With 2 completed packages out of 5, the text ends in "2/5". The span starts at the
        // prefix's length, so only the "2/5" part is colored.
        String obj = "已完成内心测试 " + model.completed_package_count + "/" + model.total_count;
        SpannableString numStr = new SpannableString(obj);
        numStr.setSpan(new ForegroundColorSpan(0xff4791ff), "已完成内心测试 ".length(), numStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(numStr);
        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.test_container);
        // Old rows are removed first, so redrawing the same model (as onTestFinishEvent does) does
        // not duplicate them.
        container.removeAllViews();
        if (model.questionnaire_packages != null) {
            for (int i = 0; i < model.questionnaire_packages.size(); i++) {
                QuestionPackagesModel.QuestionPackage questionPackage = model.questionnaire_packages.get(i);
                LayoutInflater inflater = LayoutInflater.from(activity);
                View itemView = inflater.inflate(R.layout.me_test_item, container, false);
                container.addView(itemView);
                ImageView testImage = (ImageView) itemView.findViewById(R.id.test_image);
                TextView testTitle = (TextView) itemView.findViewById(R.id.test_title);
                TextView testDes = (TextView) itemView.findViewById(R.id.test_des);
                View finishMark = itemView.findViewById(R.id.finish_mark);
                View actionTip = itemView.findViewById(R.id.action_tip);
                View divider = itemView.findViewById(R.id.divider);

                ImageLoader.getInstance().displayImage(questionPackage.icon, testImage, new ImageSize(150, 150));
                testTitle.setText(questionPackage.title);
                testDes.setText(questionPackage.subtitle);
                // There are three states: the value that onTestFinishEvent writes shows the finish
                // mark, the second value hides both marks, and any other non-null value shows the
                // action tip. A null value leaves both views as the layout defines them.
                if (questionPackage.is_completed != null) {
                    if (questionPackage.is_completed.equals("已完成")) {
                        finishMark.setVisibility(View.VISIBLE);
                        actionTip.setVisibility(View.GONE);
                    } else if (questionPackage.is_completed.equals("未完成")) {
                        finishMark.setVisibility(View.GONE);
                        actionTip.setVisibility(View.GONE);
                    } else {
                        finishMark.setVisibility(View.GONE);
                        actionTip.setVisibility(View.VISIBLE);
                    }
                }
                // Only the last row hides its divider; with 3 packages that is the row at i == 2.
                if (i == model.questionnaire_packages.size() - 1) {
                    divider.setVisibility(View.GONE);
                }
                // Each row carries its own package as its tag and gets its own listener bound to
                // this fragment.
                itemView.setTag(questionPackage);
                itemView.setOnClickListener(new QuestionPackageClickListener(this));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The packages are fetched again on every resume, so results from other screens show up
        // when the user returns.
        UserManager.getInstance().getQuestionPackages(new QuestionPackagesCallback(this));
    }

    private void setupListeners() {
        meInfoView.setOnClickListener(this);
        testView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // refreshUserInfo reads everything from UserManager's current user. The avatar is loaded
        // only when the avatar list is non-empty, using its first entry.
        nameView.setText(UserManager.getInstance().getCurrentUser().getNickName());

        if (UserManager.getInstance().getCurrentUser().getAvatars() != null && UserManager.getInstance().getCurrentUser().getAvatars().size() > 0) {
            AvatarModel avatarModel = UserManager.getInstance().getCurrentUser().getAvatars().get(0);
            ImageLoader.getInstance().displayImage(avatarModel.getImageUrl(), avatarView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }
            });
        }
        float complete = UserManager.getInstance().getCurrentUser().getInfoCompleteness();
        // The completeness value is a fraction, so 0.756 becomes round(75.6) = 76, which is shown
        // as "…76%".
        completeHintView.setText("个人资料完整度" + Math.round(complete * 100) + "%");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_my_info:
                if (!StringUtils.isEmpty(UserManager.getInstance().getCurrentUser().getUserId())) {
                    Intent intent = new Intent(getActivity(), EditInformationActivity.class);
                    startActivity(intent);
                } else {
                    UserManager.getInstance().requestLogin(null);
                }

                break;
            case R.id.me_my_test:
                if (!StringUtils.isEmpty(UserManager.getInstance().getCurrentUser().getUserId())) {
                    Intent testIntent;
                    // A user who has already completed the examination goes to the redo screen;
                    // otherwise the first-time exam opens with isFirst set to true.
                    if (UserManager.getInstance().getCurrentUser().hasCompletedExamination()) {
                        // 重新考试
                        testIntent = new Intent(getActivity(), ExaminationRedoActivity.class);
                    } else {
                        testIntent = new Intent(getActivity(), ExaminationActivity.class);
                        testIntent.putExtra("isFirst", true);
                    }
                    startActivity(testIntent);
                } else {
                    UserManager.getInstance().requestLogin(null);
                }

                break;
            case R.id.mine_setting:
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.me_info_photo:
                if (!StringUtils.isEmpty(UserManager.getInstance().getCurrentUser().getUserId())) {
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    // The profile screen receives both the user id and the chat id of the current
                    // user.
                    intent.putExtra("user_id", UserManager.getInstance().getCurrentUser().getUserId());
                    intent.putExtra("user_rong_cloud_id", UserManager.getInstance().getCurrentUser().getRongCloudId());
                    startActivity(intent);
                } else {
                    UserManager.getInstance().requestLogin(null);
                }
                break;
            case R.id.me_share_button:
                if (!StringUtils.isEmpty(UserManager.getInstance().getCurrentUser().getUserId())) {
                    ShareDialog dialog = new ShareDialog(getActivity(), false);
                    dialog.setShareListener(new ShareDialogListener(this));
                    // Touching outside the share dialog closes it, and the choices made in it go
                    // to ShareDialogListener, which holds this fragment.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else {
                    UserManager.getInstance().requestLogin(null);
                }

                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginStateChanged(UserLoginState state) {
        // Both a login and an info update redraw the name, avatar and completeness; other states
        // are ignored.
        switch (state) {
            case isLogin:
                refreshUserInfo();
                break;
            case userInfoUpdated:
                refreshUserInfo();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTestFinishEvent(TestFinishEvent event){
        if(packagesModel != null){
            List<QuestionPackagesModel.QuestionPackage> packageList = packagesModel.questionnaire_packages;
            if(packageList != null){
                // Stops at the first package whose id matches the event. The model is redrawn even
                // when no package matches.
                for(int i = 0; i < packageList.size(); i++){
                    QuestionPackagesModel.QuestionPackage p = packageList.get(i);
                    if(p.id == event.packageId){
                        p.is_completed = "已完成";
                        Logger.getInstance().log("MainMeFragment", "onTestFinishEvent.refresh UI");
                        break;
                    }
                }
            }
            showQuestionPackages(packagesModel);
        }
    }
}
