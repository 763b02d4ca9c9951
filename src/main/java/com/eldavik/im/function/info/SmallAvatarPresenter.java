/*
 * Lets the user replace their small avatar on the edit screen. The view first shows the current
 * avatar, and tapping it opens the picker's album. The picked file is previewed locally and
 * uploaded with setSmallAvatar while the status bar shows a busy state. On success the returned
 * URL is stored on the current user, the user is saved, and userInfoUpdated is posted on EventBus.
 * Activity results are handed to the picker through handleActivityResult rather than the inherited
 * onActivityResult, which stays empty.
 */
package com.eldavik.im.function.info;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.SetSmallAvatarResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UserEvent;
import com.eldavik.im.core.helper.PictureSelector;
import com.eldavik.im.core.util.ImageUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import io.reactivex.observers.DisposableObserver;

public class SmallAvatarPresenter extends InfoBasePresenter {

    private PictureSelector imagePicker;
    private AsyncImageViewV2 smallAvatarView;

    public SmallAvatarPresenter(Activity activity) {
        super(activity);

        imagePicker = new PictureSelector(activity);
        smallAvatarView = (AsyncImageViewV2) activity.findViewById(R.id.img_small_avatar);

        // The view is first loaded from the user's own avatar URL.
        smallAvatarView.loadUrl(ImageUtils.buildResizedImageUrl(UserManager.getInstance().getCurrentUser().getAvatarUrlValue()));
        smallAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.openAlbum();
            }
        });

        imagePicker.setListener(new PictureSelector.ImageCallback() {
            @Override
            public void onImageReady(File file) {
                // Needs an existing file and a BaseActivity host; otherwise only a failure toast
                // is shown and nothing is uploaded.
                if (file != null && file.exists() && getActivity() instanceof BaseActivity) {
                    final BaseActivity baseActivity = (BaseActivity) getActivity();
                    // The local preview is shown before the upload starts and stays in place
                    // whatever the result.
                    smallAvatarView.loadLocalPath(file.getPath());

                    baseActivity.onStatusBarChanged(true);
                    // The busy state set just above is cleared on error or on completion.
                    ApiServiceLocator.getService().setSmallAvatar(file, 0L).subscribe(new DisposableObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((SetSmallAvatarResponse) o);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            baseActivity.onStatusBarChanged(false);
                            Toast.makeText(baseActivity, "网络错误，请稍候再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            baseActivity.onStatusBarChanged(false);
                        }

                        // Handles three outcomes. Success stores the returned URL on the user,
                        // saves it and notifies listeners; a failure with a message shows that
                        // message; a null response or a failure without a message shows a generic
                        // network-error toast.
                        public void handleResponse(SetSmallAvatarResponse response) {
                            if (response != null && response.isSuccess()) {
                                Toast.makeText(baseActivity, "保存成功", Toast.LENGTH_SHORT).show();
                                UserManager.getInstance().getCurrentUser().setSmallAvatar(response.url);
                                UserManager.getInstance().getCurrentUser().save();
                                EventBus.getDefault().post(UserEvent.userInfoUpdated);
                            } else if (response != null && !TextUtils.isEmpty(response.msg)) {
                                Toast.makeText(baseActivity, response.msg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(baseActivity, "网络错误，请稍候再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } else {
                    Toast.makeText(getActivity(), "选择图片失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Passes the activity result to the picker, whose callback was set in the constructor.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }
}
