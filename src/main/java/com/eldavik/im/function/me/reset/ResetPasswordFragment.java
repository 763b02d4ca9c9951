/*
 * Form for changing or setting the account password, driven by the ResetType passed in through
 * newInstance. In ResetPassword mode the old password row and a forgot-password link are shown,
 * and save calls UserManager.changePassword. In SetPassword and ForgetPassword modes only the new
 * and confirm fields are used, and resetPassword is called with the code held by the host
 * activity's verifier. Save runs validateInput first; then resetCallback posts a ShowToast event
 * and, on success, returns to MeFragmentActivity. Every later step reads the resetType field that
 * onCreateView sets, so the type must be in the arguments before the view is built.
 */
package com.eldavik.im.function.me.reset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.util.InputMethodUtils;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.function.me.activity.ResetActivity;
import com.eldavik.im.function.profile.MeFragmentActivity;
import com.eldavik.im.function.me.model.ResultAction;

import org.greenrobot.eventbus.EventBus;

public class ResetPasswordFragment extends BaseResetFragment implements View.OnClickListener {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private View saveButton;
    /**
     * Set in onCreateView from the "type" argument; onResume, validateInput, the callback and
     * onClick all branch on it, so none of them may run before the view is created.
     */
    private ResetActivity.ResetType resetType;

    /**
     * Stores the type under the "type" key, which onCreateView reads back.
     */
    public static ResetPasswordFragment newInstance(ResetActivity.ResetType resetType) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", resetType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.fragment_reset_password, container, false);
        resetType = (ResetActivity.ResetType) getArguments().getSerializable("type");
        confirmPasswordInput = (EditText) containerView.findViewById(R.id.setting_reset_pwd_confirm);
        oldPasswordInput = (EditText) containerView.findViewById(R.id.setting_reset_old_pwd);
        newPasswordInput = (EditText) containerView.findViewById(R.id.setting_reset_pwd);
        saveButton = containerView.findViewById(R.id.setting_reset_pwd_save);

        // Enter in the old password field moves focus to the new password field; returning true
        // consumes the key so the field does not act on Enter itself.
        oldPasswordInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    newPasswordInput.requestFocus();
                    ret = true;
                }
                return ret;
            }
        });

        // Same chaining one step on, from the new password field to the confirmation field.
        newPasswordInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    confirmPasswordInput.requestFocus();
                    ret = true;
                }
                return ret;
            }
        });

        // Only ResetPassword needs the current password, so the old password row and the forgot
        // link appear just in that mode. Every other type gets the set-password title and has both
        // hidden.
        if (resetType.equals(ResetActivity.ResetType.ResetPassword)) {
            showTitle(getString(R.string.setting_account_reset_password));
            containerView.findViewById(R.id.setting_reset_old_pwd_layout).setVisibility(View.VISIBLE);
            containerView.findViewById(R.id.setting_reset_pwd_forget).setVisibility(View.VISIBLE);
            containerView.findViewById(R.id.setting_reset_pwd_forget).setOnClickListener(this);
        }
        else {
            showTitle(getString(R.string.setting_account_set_password));
            containerView.findViewById(R.id.setting_reset_old_pwd_layout).setVisibility(View.GONE);
            containerView.findViewById(R.id.setting_reset_pwd_forget).setVisibility(View.GONE);
        }
        // Save is wired in every mode, unlike the forgot link above.
        containerView.findViewById(R.id.setting_reset_pwd_save).setOnClickListener(this);
        return containerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard goes to the first visible field: old password in ResetPassword mode,
        // otherwise new password, since the old row is hidden then.
        if (resetType.equals(ResetActivity.ResetType.ResetPassword)) {
            InputMethodUtils.showSoftInput((Context) getActivity(),oldPasswordInput);
        }
        else {
            InputMethodUtils.showSoftInput((Context) getActivity(),newPasswordInput);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // All three fields are released from the keyboard because any of them may hold focus when
        // the fragment pauses.
        InputMethodUtils.hideSoftInput(getActivity(), oldPasswordInput);
        InputMethodUtils.hideSoftInput(getActivity(), newPasswordInput);
        InputMethodUtils.hideSoftInput(getActivity(), confirmPasswordInput);
    }

    /**
     * Checks run in order, and only the first failure is toasted. Lengths must be 6 to 20
     * characters inclusive. In ResetPassword mode both old and new are checked, so an old password
     * "abc12" (5 chars) fails; in SetPassword and ForgetPassword only the new one is. New and
     * confirm must then match exactly while the confirm field is visible. Returns true only when
     * no branch fired.
     */
    private boolean validateInput(String oldPwd, String newPwd, String confirmPwd) {
        boolean isValid = false;
        if (resetType.equals(ResetActivity.ResetType.ResetPassword) &&
            (oldPwd.length() < 6 || oldPwd.length() > 20 || newPwd.length() < 6 || newPwd.length() > 20)) {
            Toast.makeText(getActivity(), R.string.error_password_format_invalid, Toast.LENGTH_SHORT).show();
        }
        else if ((resetType.equals(ResetActivity.ResetType.SetPassword) || resetType.equals(ResetActivity.ResetType.ForgetPassword))
                 && (newPwd.length() < 6 || newPwd.length() > 20)) {
            Toast.makeText(getActivity(), R.string.error_password_format_invalid, Toast.LENGTH_SHORT).show();
        }
        else if (confirmPasswordInput.getVisibility() == View.VISIBLE && !newPwd.equals(confirmPwd)) {
            Toast.makeText(getActivity(), R.string.setting_reset_password_error_2, Toast.LENGTH_SHORT).show();
        }
        else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Shared by both save paths. Both branches do nothing once the fragment has no activity, so
     * late replies are dropped.
     */
    private ResultCallback<CommonResponseModel> resetCallback = new ResultCallback<CommonResponseModel>() {

        @Override
        public void onSuccess(CommonResponseModel result) {
            if (getActivity() != null) {
                if (result.isSuccess()) {
                    // The text is set on the label of the shared ResultAction.ShowToast value
                    // before posting, because the posted object itself carries the message.
                    if (resetType.equals(ResetActivity.ResetType.ResetPassword)) {
                        ResultAction.ShowToast.label = getString(R.string.setting_account_reset_password_success);
                    }
                    else {
                        ResultAction.ShowToast.label = getString(R.string.setting_account_set_password_success);
                    }
                    EventBus.getDefault().post(ResultAction.ShowToast);
                    Intent intent = new Intent(getActivity(), MeFragmentActivity.class);
                    // CLEAR_TOP drops the reset screens stacked above the settings screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Asks UserManager to fetch the user's info again, passing a null callback so
                    // this fragment handles no result.
                    UserManager.getInstance().fetchMyUserInfo((ResultCallback) null);
                }
                else {
                    // A reply that arrived but reports failure shows the server's message through
                    // the same toast event.
                    ResultAction.ShowToast.label = result.getMessage();
                    EventBus.getDefault().post(ResultAction.ShowToast);
                }
            }
        }

        @Override
        public void onFailure(CommonResponseModel errorModel, Throwable e) {
            if (getActivity() != null) {
                // Prefers the error model's message and falls back to the generic network error
                // when the model or its message is null.
                if (errorModel != null && errorModel.getMessage()!=null) {
                    Toast.makeText(getActivity(), errorModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        String oldPasswd, newPasswd, confirmPasswd;
        switch (v.getId()) {
            case R.id.setting_reset_pwd_save:
                oldPasswd = oldPasswordInput.getText().toString();
                newPasswd = newPasswordInput.getText().toString();
                confirmPasswd = confirmPasswordInput.getText().toString();

                // Nothing is sent unless validateInput passes. ResetPassword sends the old
                // password; the other modes send the code from the host activity's verifier
                // instead. ValidateCodeFragment opens this screen in those modes only after
                // verifyCode has succeeded.
                if(validateInput(oldPasswd,newPasswd,confirmPasswd)) {
                    if (resetType.equals(ResetActivity.ResetType.ResetPassword)) {
                        UserManager.getInstance().changePassword(oldPasswd, newPasswd, confirmPasswd, resetCallback);
                    }
                    else {
                        UserManager.getInstance().resetPassword(newPasswd, confirmPasswd, getVerifier().getValidateCode(), resetCallback);
                    }
                }
                break;
            case R.id.setting_reset_pwd_forget:
                //to forget password page.
                Intent i = new Intent(getActivity(), ResetActivity.class);
                // Starts a new ResetActivity in ForgetPassword mode rather than swapping fragments
                // in this one, so this screen stays on the back stack beneath it.
                i.putExtra("type", ResetActivity.ResetType.ForgetPassword);
                startActivity(i);
                break;
        }
    }
}
