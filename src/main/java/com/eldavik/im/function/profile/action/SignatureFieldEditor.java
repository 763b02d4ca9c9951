/*
 * Edits the signature text through EditSignatureActivity with request code 3, storing and
 * dispatching the returned string as is.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.function.info.activity.EditSignatureActivity;

public class SignatureFieldEditor extends ProfileFieldEditor {

  // 个性签名(Signature)
  public SignatureFieldEditor(UserModifyInfo userModifyInfo) {
    super(userModifyInfo);
  }

  @Override
  public void startEdit(@NonNull Activity activity, @NonNull String key, @Nullable String value) {
    Intent intent = new Intent(activity, EditSignatureActivity.class);
    // The stored signature is used only when value is null and info exists; otherwise value,
    // possibly null, is sent.
    intent.putExtra("content_tag", value == null && getInfo() != null ? getInfo().getSignature() : value);
    activity.startActivityForResult(intent, 3);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK && requestCode == 3) {
      // This is null if the activity set no result_tag, and it is dispatched unchanged.
      String result = data.getStringExtra("result_tag");
      if (getInfo() != null) {
        getInfo().setSignature(result);
      }
      dispatchValue(getKey(), result);
    }
  }


}
