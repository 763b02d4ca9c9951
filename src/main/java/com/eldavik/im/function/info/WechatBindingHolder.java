/*
 * Shows whether the current user has a WeChat account bound, judged only by whether the stored
 * WeChat nickname is non-empty. When an account is bound, the row shows the nickname, hides its
 * hint and takes no taps. When none is bound, a tap asks the hosting CertificationActivity to
 * start binding.
 */
package com.eldavik.im.function.info;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.info.certification.CertificationActivity;

public class WechatBindingHolder extends InfoBasePresenter implements View.OnClickListener {

  View wechatBindingView;
  TextView bindingDesc;
  TextView rightHint;

  public WechatBindingHolder(Activity activity) {
    super(activity);
    wechatBindingView = findView(R.id.certification_binding_wechat);
    bindingDesc = (TextView) findView(R.id.binding_desc);
    rightHint = (TextView) findView(R.id.right_hint);
  }

  /**
   * This should be called again after binding completes, because the click listener and hint
   * depend on the state at the time of the call.
   */
  public void refreshBindingState() {
    String wxId = UserManager.getInstance().getCurrentUser().getWechatNickName();
    if (!TextUtils.isEmpty(wxId)) {
      bindingDesc.setText(getActivity().getString(
          R.string.text_certification_wechat_binding_desc_alredy_binding, wxId));
      rightHint.setVisibility(View.GONE);
      wechatBindingView.setOnClickListener(null);
    } else {
      bindingDesc.setText(R.string.text_certification_wechat_binding_desc);
      rightHint.setVisibility(View.VISIBLE);
      wechatBindingView.setOnClickListener(this);
    }
  }

  @Override
  public void onClick(View v) {
    // A tap does nothing when the holder is hosted by any activity other than
    // CertificationActivity.
    if (getActivity() instanceof CertificationActivity) {
      ((CertificationActivity) getActivity()).startWechatBinding();
    }
  }
}
