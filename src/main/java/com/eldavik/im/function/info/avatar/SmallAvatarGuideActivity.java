/*
 * Guides the user to set a small avatar, either from an uploaded avatar or from a photo in the
 * album. Picking an old avatar goes through OriginalAvatarSelectActivity with request code 0x1101
 * and stores its index. Picking from the album goes through PictureSelector and stores the file,
 * and each choice clears the other. Confirm uploads the file or the avatar id. A successful upload
 * or a confirmed close marks the step done in both the user dictionary and the per-user
 * preferences, then closes the screen.
 */
package com.eldavik.im.function.info.avatar;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.SetSmallAvatarResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.AvatarModel;
import com.eldavik.im.core.helper.PictureSelector;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.publics.dialog.CommonDialog;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 设置个性小头像
public class SmallAvatarGuideActivity extends BaseActivity {

  @BindView(R.id.txt_confirm)
  TextView txtConfirm;

  @BindView(R.id.img_chosen_one)
  AsyncImageViewV2 imgChosenOne;

  private PictureSelector chooser;
  /**
   * Index into the current user's avatar list; -1 means no old avatar is chosen, as after an album
   * pick.
   */
  private int selectedIndex = -1;
  /**
   * Set only by an album pick and cleared by an old-avatar pick, so at most one of the two choices
   * is live.
   */
  private File chosenFile;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_small_avatar_guide);

    ButterKnife.bind(this);
    setupChooser();
  }

  @OnClick(R.id.img_close)
  public void onImgCloseClicked() {
    // The screen closes only through this dialog, which marks the step done on confirm; cancel
    // keeps the screen open.
    new CommonDialog.CommonDialogBuilder(this)
        .setTitle("确认关闭后，默认将原头像的第一张设置为个性小头像")
        .setConfirmButton("确认关闭", new CommonDialog.ConfirmListener() {
          @Override
          public void onClick() {
            markSmallAvatarDone();
          }
        })
        .setCancelButton("取消", null)
        .create()
        .show();
  }

  @Override
  public void onBackPressed() {
    // Back goes through the same confirmation instead of finishing directly.
    onImgCloseClicked();
  }

  @Override
  public void finish() {
    super.finish();
    // Called right after super.finish(), so the closing transition is replaced with none.
    overridePendingTransition(0, 0); // no animation for this activity
  }

  private void markSmallAvatarDone() {
    // set to user manager
    Map<String, Object> map = new HashMap<>();
    // The same key is written to the user dictionary and to the preferences of the current user
    // id.
    map.put("have_small_avatar", true);
    UserManager.getInstance().saveDictionary(map, null);

    // set to preferences
    PreferenceHelper.get(UserManager.getInstance().getUserId()).putBoolean("have_small_avatar", true);

    finish();
  }

  @OnClick(R.id.txt_chose_old)
  public void onTxtChoseOldClicked() {
    Intent intent = new Intent();
    intent.setClass(this, OriginalAvatarSelectActivity.class);
    // The same code, 0x1101, is matched in onActivityResult to tell this result apart from the
    // chooser's.
    startActivityForResult(intent, 0x1101);
  }

  @OnClick(R.id.txt_chose_from_phone)
  public void onTxtChoseFromPhoneClicked() {
    chooser.openAlbum();
  }

  @OnClick(R.id.txt_confirm)
  public void onTxtConfirmClicked() {
    AvatarModel model = getSelectedAvatar();
    // Sends chosenFile together with the chosen avatar id, or 0 when no old avatar is selected;
    // after an album pick selectedIndex is -1, so the id sent is 0.
    Observable<SetSmallAvatarResponse> observable = ApiServiceLocator.getService().setSmallAvatar(chosenFile, model == null ? 0 : model.avatar_id);

    if (observable != null) {
      // The status bar state is switched on before subscribing and switched back off in onError or
      // onComplete.
      onStatusBarChanged(true);
      observable.subscribe(bindObserver(new DisposableObserver() {

        @Override
        public void onNext(Object response) {
          handleResponse((SetSmallAvatarResponse) response);
        }

        public void handleResponse(  SetSmallAvatarResponse response) {
          // On success the returned url is stored as the small avatar and the step is completed.
          // On failure the server message is shown if there is one, otherwise a generic network
          // message.
          if (response != null && response.isSuccess()) {
            Toast.makeText(SmallAvatarGuideActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            UserManager.getInstance().getCurrentUser().setSmallAvatar(response.url);
            markSmallAvatarDone();
          } else if (response != null && !TextUtils.isEmpty(response.msg)) {
            Toast.makeText(SmallAvatarGuideActivity.this, response.msg, Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(SmallAvatarGuideActivity.this, "网络错误，请稍候再试", Toast.LENGTH_SHORT).show();
          }
        }

        @Override
        public void onError(Throwable t) {
          Toast.makeText(SmallAvatarGuideActivity.this, "网络错误，请稍候再试", Toast.LENGTH_SHORT).show();
          onStatusBarChanged(false);
        }

        @Override
        public void onComplete() {
          onStatusBarChanged(false);
        }
      }));
    }
  }

  @Override
  protected void onActivityResult(
      int requestCode,   int resultCode,   Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 0x1101) {
      onOldAvatarPicked(resultCode, data);
    } else {
      // Any other request code is handed to the chooser, which reports back through onImageReady.
      chooser.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void onOldAvatarPicked(
      int result,   Intent data) {

    // Any result other than RESULT_CANCELED is accepted. A missing extra gives index -1, so
    // getSelectedAvatar returns null and the preview and button stay unchanged.
    if (result != RESULT_CANCELED) {
      chosenFile = null;
      selectedIndex = data.getIntExtra("selected", -1);
      final AvatarModel model = getSelectedAvatar();
      if (model != null) {
        imgChosenOne.loadImage(ImageUtils.buildResizedImageUrl(model.url));
        txtConfirm.setEnabled(true);
      }
    }
  }

  private AvatarModel getSelectedAvatar() {
    final List<AvatarModel> avatars = UserManager.getInstance().getCurrentUser().getAvatarList();
    // Returns null for a missing list or an index outside it, such as -1 or an index past the end
    // of a list that has shrunk.
    if (avatars == null || selectedIndex < 0 || selectedIndex >= avatars.size()) {
      return null;
    }

    return avatars.get(selectedIndex);
  }

  private void setupChooser() {
    chooser = new PictureSelector(this);
    chooser.setListener(new PictureSelector.ImageCallback() {
      @Override
      public void onImageReady(  File file) {
        imgChosenOne.loadFile(file.getPath());
        chosenFile = file;
        // Resets the old-avatar index, so confirm sends only this file with an avatar id of 0.
        selectedIndex = -1;
        txtConfirm.setEnabled(true);
      }
    });
  }
}
