/*
 * Moves the account to a new phone number. The user enters a country code and number, then taps
 * send; this starts a 60-second lock on that button and sends a code through a fresh
 * PhoneVerifyManager built for the new number. Confirm passes UserManager.changePhone both the
 * typed code and the validate code from the host activity's verifier. The current number must
 * therefore be verified first, which ValidateCodeFragment does before opening this screen. Results
 * appear as ShowToast or ShowDialog events posted to EventBus, and the timer is cancelled in
 * onDestroy.
 */
package com.eldavik.im.function.me.reset;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.util.InputMethodUtils;
import com.eldavik.im.core.component.security.user.PhoneVerifyManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.SendVerifyCodeResponseModel;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.function.me.model.ResultAction;

import org.greenrobot.eventbus.EventBus;

public class ResetPhoneFragment extends BaseResetFragment implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;
    private EditText countryCodeInput;
    private TextView sendCodeButton;
    private TextView confirmButton;
    private TextView tipText;

    /**
     * Counts down 60 s in 1 s steps and shows the whole seconds left on the send button: 45500 ms
     * remaining shows "45" because of integer division. onFinish restores the label and re-enables
     * the button, which onClick disabled when the timer started.
     */
    private CountDownTimer sendCodeTimer = new CountDownTimer(60000,1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setText(String.valueOf(millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText(getString(R.string.setting_reset_phone_send));
            sendCodeButton.setEnabled(true);
        }
    };

    /**
     * Checks the country code, then the phone number, then optionally the code, and toasts only
     * the first empty one. The send button skips the code check, since no code exists yet; confirm
     * requires it.
     */
    private boolean validateInputs(boolean needCheckVerifyCode) {
        boolean validInput = false;
        if (countryCodeInput.getText().toString() == null || countryCodeInput.getText().toString().equals("")) {
            Toast.makeText(getActivity(), R.string.error_country_code_empty, Toast.LENGTH_SHORT).show();
        }
        else if (phoneInput.getText().toString() == null || phoneInput.getText().toString().equals("")) {
            Toast.makeText(getActivity(),R.string.error_phone_number_empty, Toast.LENGTH_SHORT).show();
        }
        else if (needCheckVerifyCode && (codeInput.getText().toString() == null || codeInput.getText().toString().equals(""))) {
            Toast.makeText(getActivity(), R.string.error_validation_code_empty, Toast.LENGTH_SHORT).show();
        }
        else {
            validInput = true;
        }
        return validInput;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_reset_phone_btn_send:
                if (validateInputs(false)) {
                    // The timer and the disabled state begin before the request, so the button
                    // stays locked for the full 60 s even if sending fails.
                    sendCodeTimer.start();
                    sendCodeButton.setEnabled(false);
                    // A new manager built for the typed number sends the code; it is a separate
                    // object from the activity's verifier, which supplies the token on confirm.
                    PhoneVerifyManager verifyManager = new PhoneVerifyManager(getActivity());
                    verifyManager.setCountryAndPhone(countryCodeInput.getText().toString(),phoneInput.getText().toString());
                    verifyManager.sendVerifyCode(new ResultCallback<SendVerifyCodeResponseModel>() {

                        @Override
                        public void onSuccess(SendVerifyCodeResponseModel result) {
                            // Results that arrive after the fragment has detached are dropped.
                            if (getActivity() == null) return;
                            // A non-empty register_code in the reply is shown in a long toast;
                            // otherwise nothing is shown on success.
                            if (result.register_code != null && !result.register_code.equals("")) {
                                Toast.makeText(getActivity(), "验证码："+	result.register_code, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(SendVerifyCodeResponseModel result, Throwable e) {
                            if (getActivity() == null) return;
                            // A failed send only toasts; the button re-enables when the timer
                            // finishes, not here.
                            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.setting_reset_phone_btn_confirm:
                if (validateInputs(true)) {
                    //new phone number entered, validate new phone
                    String countryCode = countryCodeInput.getText().toString();
                    String phoneNo = phoneInput.getText().toString();
                    String code = codeInput.getText().toString();
                    // Token from the current-number check, held by the host activity's verifier
                    // and sent along with the new number and its code.
                    String validateToken = getVerifier().getValidateCode();

                    UserManager.getInstance().changePhone(validateToken, countryCode, phoneNo, code, new ResultCallback<CommonResponseModel>() {
                        @Override
                        public void onSuccess(CommonResponseModel result) {
                            // Results that arrive after the fragment has detached are dropped;
                            // UserManager has already stored the new number.
                            if (getActivity() == null) return;
                            // On success the label is set on the shared ShowToast value before
                            // posting, and then the host activity is finished.
                            if (result.isSuccess()) {
                                ResultAction.ShowToast.label = getString(R.string.setting_account_change_phone_success);
                                EventBus.getDefault().post(ResultAction.ShowToast);
                                getActivity().finish();
                            }
                            else {
                                // A rejected change maps status 1200 and 1204 to their own dialog
                                // texts and shows the server's message for any other status.
                                switch (result.getStatus()) {
                                    case 1200:
                                        showErrorResource(R.string.setting_reset_phone_error_3);
                                        break;
                                    case 1204:
                                        showErrorResource(R.string.setting_reset_phone_error_1);
                                        break;
                                    default:
                                        showErrorMessage(result.getMessage());
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onFailure(CommonResponseModel errorModel, Throwable e) {
                            if (getActivity() == null) return;
                            // Failures always show the same dialog text, whatever the error model
                            // holds.
                            showErrorResource(R.string.setting_reset_phone_error_2);
                        }
                    });
                }
                break;
        }
    }

    public static Fragment newInstance() {
        return new ResetPhoneFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.fragment_reset_phone,container,false);

        tipText = (TextView) containerView.findViewById(R.id.setting_reset_phone_tip);
        confirmButton = (TextView) containerView.findViewById(R.id.setting_reset_phone_btn_confirm);
        sendCodeButton = (TextView) containerView.findViewById(R.id.setting_reset_phone_btn_send);
        codeInput = (EditText) containerView.findViewById(R.id.setting_reset_phone_code);
        phoneInput = (EditText) containerView.findViewById(R.id.setting_reset_phone);
        countryCodeInput = (EditText) containerView.findViewById(R.id.setting_reset_phone_prefix);

        // Enter in the phone field moves focus to the code field and consumes the key.
        phoneInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    codeInput.requestFocus();
                    ret = true;
                }
                return ret;
            }
        });

        confirmButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        // Makes the phone entry layout visible and sets the tip and confirm texts for the
        // new-number step.
        containerView.findViewById(R.id.setting_reset_phone_layout).setVisibility(View.VISIBLE);
        tipText.setText(getString(R.string.setting_reset_phone_new_phone));
        confirmButton.setText(getString(R.string.setting_account_change_phone));
        return containerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        InputMethodUtils.showSoftInput((Context) getActivity(),phoneInput);
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodUtils.hideSoftInput(getActivity(),phoneInput);
        InputMethodUtils.hideSoftInput(getActivity(),codeInput);
    }

    /**
     * Dialog counterpart of the toast event: the text goes into ResultAction.ShowDialog's label
     * before the shared value is posted.
     */
    private void showErrorResource(int resource) {
        ResultAction.ShowDialog.label = getString(resource);
        EventBus.getDefault().post(ResultAction.ShowDialog);
    }

    /**
     * Same as showErrorResource, but with text that is already resolved, such as the server's
     * message; a null message is posted as a null label.
     */
    private void showErrorMessage(String message) {
        ResultAction.ShowDialog.label = message;
        EventBus.getDefault().post(ResultAction.ShowDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which write to sendCodeButton and
        // call getString.
        sendCodeTimer.cancel();
    }
}
