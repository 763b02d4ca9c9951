/*
 * Collects a registration profile (avatar, nickname, birth date, gender and an optional invitation
 * code) and registers it together with the phone verification data held by WelcomeActivity. An
 * avatar picked from the camera or gallery, or taken from the WeChat head image, runs a compress
 * task. Its file starts an AvatarUploadTask, and that task calls back into onReady to toggle the
 * loading and failure indicators. The finish button builds a UserProfileForm, validates it against
 * the upload state and fields, and calls UserManager.register. On success it syncs the user and
 * dictionaries, then opens the next welcome step.
 */
package com.eldavik.im.function.welcome.phoneinput;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.storage.StorageManager;
import com.eldavik.im.core.component.storage.StorageType;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.component.security.user.model.UserProfileForm;
import com.eldavik.im.core.network.HostManager;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.push.PushController;
import com.eldavik.im.core.support.ForegroundTracker;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.compat.PermissionCheckActivity;
import com.eldavik.im.function.compat.WebViewActivity;
import com.eldavik.im.function.startup.UserGuideActivity;
import com.eldavik.im.function.welcome.activity.WelcomeActivity;
import com.eldavik.im.function.welcome.avatar.AvatarCompressTask;
import com.eldavik.im.function.welcome.avatar.AvatarUploadTask;
import com.eldavik.im.publics.dialog.ListSelectDialog;
import com.eldavik.im.wxapi.WechatUser;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ProfileInfoFragment extends DurationTrackingFragment implements View.OnClickListener, AvatarUploadTask.OnReadyListener {
    /**
     * Starts as Non, which validation rejects, so either the sex picker or WeChat prefill must set
     * it before submitting.
     */
    private Gender gender = Gender.Non;
    /**
     * True once a compress task has delivered a file. The finish button needs it in addition to
     * passing validation.
     */
    private boolean avatarReady = false;
    /**
     * When false, the flow skips the character test after registration even if the user has not
     * completed it.
     */
    private boolean goToCharacterTest = true;
    /**
     * Blocks a second register request while one is pending; both register callbacks clear it.
     */
    private boolean submitting = false;

    private File avatarFile = null;
    /**
     * Set only by the date picker, and only for dates that pass the minimum-age check.
     */
    private Date birthDate;

    /**
     * The newest upload task. onReady compares by identity, so reports from a task replaced by a
     * later avatar pick are ignored.
     */
    private AvatarUploadTask avatarUploader = null;

    private EditText nicknameInput;
    private TextView birthView;
    private EditText invitationCodeInput;
    private TextView sexView;
    private ImageView avatarView;
    private TextView termsView;
    private View loadingBar;
    private View failIcon;

    private ListSelectDialog sexPicker;
    private ListSelectDialog avatarPicker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments to be present. Boolean.valueOf is true only for "true" in any case,
        // so a missing argument means true and a value like "yes" means false.
        this.goToCharacterTest = Boolean.valueOf(getArguments().getString("go_to_character_test", "true"));
        return inflater.inflate(R.layout.fragment_welcome_infomation, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initPickers();
    }

    private void initPickers() {
        // Row 0 is a prompt tinted with the assistant color; rows 1 and 2 map to male and female.
        this.sexPicker = new ListSelectDialog(getActivity(), new String[]{"请选择性别", getString(R.string.welcome_infomation_sex_man), getString(R.string.welcome_infomation_sex_woman)});
        this.sexPicker.setItemTextColor(0, getResources().getColor(R.color.assistant_color_1));
        this.sexPicker.setOnItemClickListener(new ListSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View clickView) {
                String text = ((TextView) clickView).getText().toString();
                // Tapping the prompt row leaves both the shown text and the gender unchanged.
                if (position != 0) {
                    setViewText(sexView, text);
                }
                switch (position) {
                    case 1:
                        setViewText(sexView, getString(R.string.welcome_infomation_sex_man));
                        gender = Gender.Male;
                        return;
                    case 2:
                        setViewText(sexView, text);
                        setViewText(sexView, getString(R.string.welcome_infomation_sex_woman));
                        gender = Gender.Female;
                        return;
                    default:
                        return;
                }
            }
        });

        this.avatarPicker = new ListSelectDialog(getActivity(), new String[]{"拍照", "从手机相册选择"});
        this.avatarPicker.setOnItemClickListener(new ListSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View clickView) {
                // The host must be a PermissionCheckActivity or this cast fails. Row 1 opens the
                // gallery and any other row opens the camera.
                PermissionCheckActivity activity = (PermissionCheckActivity) getActivity();
                if(position == 1){
                    activity.pickImage();
                }else{
                    activity.openCameraAlternate();
                }
            }
        });
    }

    // 上传状态：4 完成，3 失败，2 上传中
    @Override
    public void onReady(AvatarUploadTask uploader) {
        // Any state other than the three listed is shown like an upload in progress.
        if (avatarUploader != null && avatarUploader == uploader) {
            if (uploader.uploadState == 4) {
                this.failIcon.setVisibility(View.GONE);
                this.loadingBar.setVisibility(View.GONE);
            } else if (uploader.uploadState == 3) {
                this.failIcon.setVisibility(View.VISIBLE);
                this.loadingBar.setVisibility(View.GONE);
            } else if (uploader.uploadState == 2) {
                this.failIcon.setVisibility(View.GONE);
                this.loadingBar.setVisibility(View.VISIBLE);
            } else {
                this.failIcon.setVisibility(View.GONE);
                this.loadingBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void uploadAvatarBitmap(Bitmap bitmap) {
        // Compresses the bitmap into a new temp JPEG whose name carries the current millis, so
        // repeated picks don't overwrite one another.
        new AvatarCompressTask(bitmap) {
            @Override
            protected void onPostExecute(File result) {
                // Routed through deliverFile so the base class processes the result before this
                // fragment stores it.
                deliverFile(result);
            }

            @Override
            protected void deliverFile(File result) {
                super.deliverFile(result);
                // On success the file becomes the avatar and a new upload task replaces the old
                // one. On a null result the previous avatar state stays and a toast appears only
                // while still attached.
                if (result != null) {
                    avatarReady = true;
                    avatarFile = result;
                    if (getBitmap() != null)
                        avatarView.setImageBitmap(getBitmap());
                    avatarUploader = new AvatarUploadTask(avatarFile, ProfileInfoFragment.this);
                } else if (ProfileInfoFragment.this.getActivity() != null) {
                    Toast.makeText(ProfileInfoFragment.this.getActivity(), "头像裁剪失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(StorageManager.getInstance().getFile(StorageType.TEMP, "upload_avatar_" + System.currentTimeMillis() + ".jpg"));
    }

    public void uploadAvatarUri(Uri uri) {
        // Cleared before compressing, so a finish tap during compression gets the wait toast even
        // while an older upload task still passes validation.
        avatarReady = false;
        new AvatarCompressTask(getActivity(), uri) {
            @Override
            protected void onPostExecute(File result) {
                deliverFile(result);
            }

            @Override
            protected void deliverFile(File result) {
                super.deliverFile(result);
                if (result != null) {
                    avatarReady = true;
                    avatarFile = result;
                    if (getBitmap() != null)
                        avatarView.setImageBitmap(getBitmap());
                    // Replacing the task makes validation and onReady follow the upload of this
                    // new file.
                    avatarUploader = new AvatarUploadTask(avatarFile, ProfileInfoFragment.this);
                } else if (ProfileInfoFragment.this.getActivity() != null) {
                    Toast.makeText(ProfileInfoFragment.this.getActivity(), "头像裁剪失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(StorageManager.getInstance().getFile(StorageType.TEMP, "upload_avatar_" + System.currentTimeMillis() + ".jpg"));
    }

    private void initViews(View view) {
        loadingBar = view.findViewById(R.id.loading_bar);
        failIcon = view.findViewById(R.id.fail_icon);
        nicknameInput = (EditText) view.findViewById(R.id.welcome_info_et_nickname);
        birthView = (TextView) view.findViewById(R.id.welcome_info_et_birth);
        invitationCodeInput = (EditText) view.findViewById(R.id.welcome_info_et_invitation_code);
        sexView = (TextView) view.findViewById(R.id.welcome_info_et_sex);
        avatarView = (ImageView) view.findViewById(R.id.welcome_info_iv_head);
        termsView = (TextView) view.findViewById(R.id.terms_of_use);

        // 第一部分
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Builds plain agreement text followed by the terms title in the main color. A tap
        // anywhere on the view opens the terms page.
        builder.append(getText(R.string.welcome_agree_terms_of_use));

        ForegroundColorSpan color = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.main_color));

        // 第二部分
        String clickString = getString(R.string.welcome_terms_of_use);
        SpannableString colorSpan = new SpannableString(clickString);
        // Exclusive bounds keep text appended later from picking up the color.
        colorSpan.setSpan(color, 0, colorSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(colorSpan);

        termsView.setText(builder);

        termsView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        birthView.setOnClickListener(this);
        sexView.setOnClickListener(this);

        view.findViewById(R.id.welcome_btn_finish).setOnClickListener(this);
        view.findViewById(R.id.welcome_iv_back).setOnClickListener(this);

        // Runs after the views are bound, because both calls write into them.
        updateInviteCodeVisibility();

        fillWechatInfo();
    }

    private void fillWechatInfo() {
        // 填充昵称、性别与头像
        WelcomeActivity activity = (WelcomeActivity) getActivity();
        // Prefills only when a WeChat user is present. An unspecified WeChat sex sets gender to
        // Non, so the user must still pick one.
        if (activity != null && activity.getWechatHelper().getWechatUser() != null) {
            WechatUser wechatUser = activity.getWechatHelper().getWechatUser();

            this.nicknameInput.setText(wechatUser.nickname);

            String displaySex = "";
            if (wechatUser.isMale()) {
                gender = Gender.Male;

                displaySex = getString(R.string.welcome_infomation_sex_man);
            } else if (wechatUser.isFemale()) {
                gender = Gender.Female;

                displaySex = getString(R.string.welcome_infomation_sex_woman);
            } else {
                gender = Gender.Non;

                displaySex = "";
            }

            setViewText(sexView, displaySex);

            // The downloaded head image goes through the same compress-and-upload path as a picked
            // photo. A failed load sets nothing, and validation then asks for an avatar.
            ImageLoader.getInstance().loadImage(wechatUser.headimgurl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    uploadAvatarBitmap(loadedImage);
                }
            });
        }
    }

    private void updateInviteCodeVisibility() {
        // A remote config flag decides whether the invitation code field shows. The form reads the
        // field either way, so a hidden field submits its initially empty text.
        boolean showInviteCode = ResourceManager.getInstance(getActivity()).getBoolean("entrance_config.setting.invite_code");
        invitationCodeInput.setVisibility(showInviteCode ? View.VISIBLE : View.GONE);
    }

    private void setViewText(TextView view, String value) {
        view.setText(value);
    }

    @NonNull
    private UserProfileForm buildUserProfile() {
        // The want-gender is always Non here. The avatar id is set only once the upload task holds
        // a server avatar, so an unfinished upload leaves it unset.
        UserProfileForm userProfileForm = new UserProfileForm();
        userProfileForm.setNickName(nicknameInput.getText().toString());
        userProfileForm.setGender(gender);
        userProfileForm.setWantGender(Gender.Non);
        userProfileForm.setBirthday(birthDate);
        userProfileForm.setInvitationCode(invitationCodeInput.getText().toString());
        if (avatarUploader != null && avatarUploader.avatar != null) {
            userProfileForm.setAvatarId(avatarUploader.avatar.avatar_id);
        }
        return userProfileForm;
    }

    private boolean validateProfile(UserProfileForm userProfile) {
        // Checks run in a fixed order and the first failure shows its toast and returns false. The
        // order is: upload task present, not failed, not pending, nickname given and not blank,
        // birth date, gender, want-gender.
        if (this.avatarUploader == null) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "请上传头像", Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        if (avatarUploader.uploadState == 3) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "头像上传失败，请重试", Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        // State 0 is rejected the same way as an upload still in progress.
        if (avatarUploader.uploadState == 2 || avatarUploader.uploadState == 0) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "头像上传中，请稍后", Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        if (userProfile.getNickName() == null || userProfile.getNickName().equals("")) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "请输入昵称", Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        // Catches whitespace-only names such as three spaces, which pass the empty check above.
        if (StringUtils.isBlank(userProfile.getNickName())) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "昵称不能为空白字符", Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        if (userProfile.getBirthday() == null) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "请选择出生日期", Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        // Tests the fragment's gender field, so Non is rejected even though the form holds a
        // non-null value.
        if (userProfile.getGender() == null || gender == Gender.Non) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "请选择性别", Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        if (userProfile.getWantGender() == null) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "请选择想认识的朋友性别", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_iv_back:
                getActivity().finish();
                return;
            case R.id.welcome_info_iv_head:
                avatarPicker.show();
                return;
            case R.id.welcome_info_et_sex:
                this.sexPicker.show();
                return;
            case R.id.welcome_info_et_birth:
                final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // DatePicker months are zero-based, so May arrives as 4 and is
                                // written as 5.
                                String date = String.format(Locale.getDefault(), "%4d-%2d-%2d", year, month + 1, dayOfMonth);
                                // If parsing fails, the birth date falls back to the current
                                // moment before the age check.
                                Date userBirthDate = new Date();
                                try {
                                    userBirthDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // The minimum age comes from an integer resource. A younger date
                                // shows the limit toast and keeps any earlier valid birthDate.
                                int minAge = getActivity().getResources().getInteger(R.integer.min_age_limit);
                                int userAge = DateUtils.getAge(userBirthDate);

                                if (userAge < minAge) {
                                    Toast.makeText(getActivity(), getString(R.string.edit_info_age_limit, minAge), Toast.LENGTH_LONG).show();
                                } else {
                                    birthDate = userBirthDate;
                                    // The date is shown in a year-month-day format, while the form
                                    // receives the Date itself.
                                    date = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(birthDate);
                                    birthView.setText(date);
                                }
                            }
                        }, 1990, 0, 1);

                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.show();
                return;
            case R.id.terms_of_use:
                openTermsOfUse();
                return;
            case R.id.welcome_btn_finish:
                final UserProfileForm currentProfileForm = buildUserProfile();
                boolean validated = validateProfile(currentProfileForm);
                // Both validation and a finished compression are required. A valid form with
                // compression still running only gets the wait toast.
                if (validated && avatarReady) {
                    ((BaseActivity) getActivity()).onStatusBarChanged(true);
                    if (!submitting) {
                        submitting = true;
                        // Country code, phone number and verification code come from the
                        // WelcomeActivity's PhoneVerifyManager, so this branch relies on being
                        // hosted there.
                        UserManager.getInstance().register(currentProfileForm, getRegisterInfo().getCountryCode(), getRegisterInfo().getPhoneNo(), getRegisterInfo().getValidateCode(), new ResultCallback<CommonResponseModel>() {
                            @Override
                            public void onSuccess(CommonResponseModel responseData) {
                                submitting = false;
                                BaseActivity activity = (BaseActivity) getActivity();
                                if (activity != null) {
                                    activity.onStatusBarChanged(false);
                                }

                                // On success the steps run in this order: report the push channel,
                                // bind the push id, reset the match filter, finish the guide,
                                // notify the tracker, save the avatar flags, start the sync, then
                                // send analytics.
                                if (responseData.isSuccess()) {
                                    // 註冊成功、後續處理
                                    // 绑定消息推送频道
                                    ReportManager.getInstance().reportBindChannel();
                                    PushController.getInstance().bindRegistrationId();

                                    // 修改一下默认的性别过滤
                                    PreferenceHelper.getDefault().putInt("last_match_gender", Gender.Non.getValue());

                                    UserGuideActivity.finishGuide();
                                    if(getActivity() != null){
                                        ForegroundTracker.getInstance().onRegistered(getActivity(), currentProfileForm.getNickName());
                                    }

                                    markAvatarsReady();
                                    UserManager.getInstance().syncUserAndDictionaries(new ResultCallback<CommonResponseModel>() {
                                        @Override
                                        public void onSuccess(CommonResponseModel responseData) {
                                            // Moves on only when the sync succeeds with status 0.
                                            // It opens the character test when the user has not
                                            // completed it and the argument allows it; otherwise
                                            // it takes the other route.
                                            if (responseData.isSuccess() && responseData.status == 0) {
                                                RooGooApplication.getInstance2().getStartup().onStart();
                                                if (!UserManager.getInstance().getCurrentUser().isCompleteTest() && ProfileInfoFragment.this.goToCharacterTest) {
                                                    WelcomeActivity.openNextStep(true, false);
                                                } else {
                                                    WelcomeActivity.openNextStep(false, true);
                                                }
                                            } else {
                                                // A failed sync shows the server message and stays
                                                // on this screen.
                                                Toast.makeText(ProfileInfoFragment.this.getActivity(), responseData.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(CommonResponseModel errorResponse, Throwable throwable) {
                                            throwable.printStackTrace();
                                            Bugtags.sendException(new Throwable("reg_finish_my" + throwable.toString()));
                                            if (getActivity() != null) {
                                                Toast.makeText(ProfileInfoFragment.this.getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });

                                    // 上传完成事件
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("event", "reg_finish_clk_v2");
                                    map.put("count", 1);

                                    if (getActivity() instanceof WelcomeActivity) {
                                        if (((WelcomeActivity) getActivity()).isWxBinding()) {
                                            map.put("source", "we_chat");
                                        } else {
                                            map.put("source", "phone");
                                        }
                                    }

                                    ReportManager.getInstance().report("login", map);

                                    // 记录登录过程中有没有填写过邀请码
                                    if (!TextUtils.isEmpty(currentProfileForm.getInvitationCode())) {
                                        HashMap<String, Object> inviteCodeMap = new HashMap<>();
                                        inviteCodeMap.put("event", "reg_input_code");
                                        inviteCodeMap.put("count", 1);
                                        ReportManager.getInstance().report("count", inviteCodeMap);
                                    }
                                } else {
                                    // A rejected registration shows the server message only when
                                    // one exists and the fragment is still attached.
                                    if (responseData != null && responseData.getMessage() != null && getActivity() != null)
                                        Toast.makeText(ProfileInfoFragment.this.getActivity(), responseData.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(CommonResponseModel errorResponse, Throwable throwable) {
                                // Clearing the flag lets the user tap finish again after a network
                                // failure.
                                submitting = false;
                                BaseActivity activity = ((BaseActivity) ProfileInfoFragment.this.getActivity());
                                if (activity != null) {
                                    activity.onStatusBarChanged(false);
                                }
                                throwable.printStackTrace();
                                if (getActivity() != null) {
                                    Toast.makeText(ProfileInfoFragment.this.getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                } else if (validated && !this.avatarReady) {
                    Toast.makeText(getActivity(), "头像裁剪中，请稍后", Toast.LENGTH_LONG).show();
                }
                return;
            default:
                return;
        }
    }

    /**
     * Saves both avatar flags as true in the user dictionary. The null callback means the outcome
     * is not observed here.
     */
    private void markAvatarsReady() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("have_small_avatar", true);
        map.put("have_classify_avatars", true);
        UserManager.getInstance().saveDictionary(map, null);
    }

    private void openTermsOfUse() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebViewActivity.class);
        // Builds the terms URL from the H5 host and a path held in a string resource, then opens
        // it in WebViewActivity with the extra menu hidden.
        intent.putExtra("content_url", HostManager.getInstance().buildUrl(HostType.H5_HOST, getString(R.string.url_terms_of_use), false));
        intent.putExtra("title_string", getString(R.string.web_terms_of_use_title));
        intent.putExtra("show_more_view", false);
        startActivity(intent);
    }

    @Override
    public String getEventName() {
        return "pg_info_input_duration";
    }
}
