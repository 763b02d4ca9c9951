/*
 * First step of the reset flows: it verifies the account's current phone number before moving on.
 * The send button asks the host activity's verifier to send a code to the number shown in the tip.
 * The next button submits the typed code through verifyCode and, on success, replaces this
 * fragment in ResetActivity with ResetPhoneFragment or ResetPasswordFragment, depending on the
 * ResetType read in onCreate. Replies are ignored once the fragment is no longer added, and the
 * resend timer is cancelled in onDestroy.
 */
package com.eldavik.im.function.me.reset;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.util.InputMethodUtils;
import com.eldavik.im.core.component.security.model.VerificationResponseModel;
import com.eldavik.im.core.component.security.user.model.SendVerifyCodeResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.function.me.activity.ResetActivity;

/**
 * 验证当前手机号码的Fragment.
 */
public class ValidateCodeFragment extends BaseResetFragment implements View.OnClickListener {

    TextView tipText;
    EditText codeInput;
    TextView sendCodeButton, nextButton;
    /**
     * Read from the "validcode_action" argument in onCreate; it chooses the next screen after a
     * successful check.
     */
    ResetActivity.ResetType resetType;

    /**
     * A 60 s resend lock shown as whole seconds left, so 12900 ms shows "12". onFinish restores
     * the label and re-enables the button.
     */
    private CountDownTimer sendCodeTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            sendCodeButton.setText(String.valueOf(l / 1000));
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText(getString(R.string.setting_reset_phone_send));
            sendCodeButton.setEnabled(true);
        }
    };

    /**
     * The type goes under "validcode_action", the key onCreate reads; this differs from the "type"
     * key that ResetPasswordFragment uses.
     */
    public static Fragment newInstance(ResetActivity.ResetType resetType){
        Fragment fragment = new ValidateCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("validcode_action", resetType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetType = (ResetActivity.ResetType) getArguments().getSerializable("validcode_action");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_validate_phone, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        tipText = (TextView) view.findViewById(R.id.setting_validate_tip);
        codeInput = (EditText) view.findViewById(R.id.valid_code);
        sendCodeButton = (TextView) view.findViewById(R.id.setting_validate_code_send);
        nextButton = (TextView) view.findViewById(R.id.btn_next);

        // The tip is formatted with the send button's label and the verifier's phone number, so
        // the host must already be a ResetActivity with a presenter when the view is built.
        String tip = getString(R.string.setting_reset_validate_code, getString(R.string.setting_reset_phone_send), getVerifier().getPhoneNo());
        tipText.setText(tip);
        sendCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        InputMethodUtils.showSoftInput((Context) getActivity(), codeInput);
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodUtils.hideSoftInput(getActivity(), codeInput);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_validate_code_send:
                // The button is disabled at once to stop repeat taps. The timer starts only after
                // a successful reply, and a failure re-enables the button immediately instead.
                sendCodeButton.setEnabled(false);
                getVerifier().sendVerifyCode(new ResultCallback<SendVerifyCodeResponseModel>() {
                    @Override
                    public void onSuccess(SendVerifyCodeResponseModel result) {
                        if (isAdded()) {
                            // Shows register_code when it is non-empty, otherwise the reply's
                            // message if there is one.
                            if (result.register_code != null && !result.register_code.equals("")) {
                                Toast.makeText(getActivity(), "验证码："+	result.register_code, Toast.LENGTH_LONG).show();
                            }else if (result.getMessage() != null) {
                                Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            sendCodeTimer.start();
                        }
                    }

                    @Override
                    public void onFailure(SendVerifyCodeResponseModel result, Throwable e) {
                        if (isAdded()) {
                            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
                            sendCodeButton.setEnabled(true);
                        }
                    }
                });
                break;
            case R.id.btn_next:
                if (validateCode()) {
                    String code = codeInput.getText().toString();
                    getVerifier().verifyCode(code, new ResultCallback<VerificationResponseModel>() {
                        @Override
                        public void onSuccess(VerificationResponseModel result) {
                            if (isAdded()) {
                                if (result.isSuccess()) {
                                    // ResetPhone leads to ResetPhoneFragment, and ForgetPassword
                                    // and SetPassword lead to ResetPasswordFragment with the same
                                    // type. Any other type leaves this screen in place.
                                    switch (resetType) {
                                        case ResetPhone:
                                            if (getActivity() instanceof ResetActivity) {
                                                ((ResetActivity) getActivity()).replaceFragment(ResetPhoneFragment.newInstance());
                                            }
                                            break;
                                        case ForgetPassword:
                                        case SetPassword:
                                            if (getActivity() instanceof ResetActivity) {
                                                ((ResetActivity) getActivity()).replaceFragment(ResetPasswordFragment.newInstance(resetType));
                                            }
                                            break;
                                    }
                                } else if (result.getMessage() != null) {
                                    Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(VerificationResponseModel errorModel, Throwable e) {
                            if (isAdded()) {
                                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Rejects only an empty code; length and format are left to verifyCode.
     */
    private boolean validateCode() {
        boolean isValid = false;
        if (codeInput.getText().toString() == null || codeInput.getText().toString().equals("")) {
            Toast.makeText(getActivity(), R.string.error_validation_code_empty, Toast.LENGTH_SHORT).show();
        }
        else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks that would otherwise write to sendCodeButton after the fragment is
        // destroyed.
        sendCodeTimer.cancel();
    }

}
