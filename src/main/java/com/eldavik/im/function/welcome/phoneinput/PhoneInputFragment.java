/*
 * Collects a phone number, and optionally a password, on the welcome flow and starts either
 * verification-code or password login. onCreate chooses the login method from the last stored
 * method, falling back to VerifyCode when remote config disallows passwords or the user action is
 * WXBinding. onViewCreated wires the views and pre-fills the country code and number from
 * preferences according to the user action. Every click goes through onClick: the next button
 * validates input, disables itself and starts either the register-info verify-code request or
 * password login followed by a user sync. Each callback that still has an activity re-enables the
 * button and, on success, saves the phone for next time.
 */
package com.eldavik.im.function.welcome.phoneinput;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.util.InputMethodUtils;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.SendVerifyCodeResponseModel;
import com.eldavik.im.core.network.HostManager;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.compat.WebViewActivity;
import com.eldavik.im.function.welcome.activity.SelectCountryCodeActivity;
import com.eldavik.im.function.welcome.activity.WelcomeActivity;
import com.eldavik.im.function.welcome.login.LoginMode;

import java.util.HashMap;

public class PhoneInputFragment extends DurationTrackingFragment implements View.OnClickListener {
    /**
     * Disabled while a request is in flight so repeated taps cannot send twice; the callbacks turn
     * it back on.
     */
    TextView nextButton;
    private TextView prefixText;
    EditText phoneEdit;
    private EditText passwordEdit;
    private TextView agreementText;
    private View clearButton;
    private TextView switchText;
    private LinearLayout passwordLayout;
    /**
     * Sent with the phone number and checked for emptiness; overwritten by the stored last code in
     * the init methods and by the country picker.
     */
    String countryCode = "+86";
    private String countryName;
    /**
     * Stays null when the "user_action" argument is missing; otherwise it is the parsed LoginMode
     * constant.
     */
    private LoginMode userAction;
    /**
     * Decides what the next button does and which labels and layouts are shown; toggled by the
     * switch text.
     */
    private LoginMethod loginMethod;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The argument must be the exact name of a LoginMode constant, because valueOf throws
        // IllegalArgumentException for any other text.
        String userActionString = args.getString("user_action");
        if (userActionString != null) {
            userAction = LoginMode.valueOf(userActionString);
        }

        // Binding always uses verification codes, so neither the stored method nor the config is
        // consulted in that case.
        if (userAction != LoginMode.WXBinding) {
            //get last login method
            String loginMethodString = PreferenceHelper.getDefault().getString("last_login_method", LoginMethod.VerifyCode.toString());
            //check the config whether the password login is allowed
            boolean passwordLoginNumber = ResourceManager.getInstance(getActivity()).getNumber("number_config.password_login") > 0.5;
            // The stored value is written from loginMethod.toString(), which for an enum is its
            // constant name, so valueOf can read it back.
            loginMethod = LoginMethod.valueOf(loginMethodString);
            // For example, a config value of 0.5 fails the > 0.5 test, so a stored Password
            // becomes VerifyCode here; the preference itself is not rewritten.
            if (!passwordLoginNumber && loginMethod == LoginMethod.Password) {
                    loginMethod = LoginMethod.VerifyCode;
            }
        } else {
            loginMethod = LoginMethod.VerifyCode;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_welcome_input_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextButton = (TextView) view.findViewById(R.id.welcome_btn_next);
        phoneEdit = (EditText) view.findViewById(R.id.welcome_et_phone);
        prefixText = (TextView) view.findViewById(R.id.welcome_et_phone_prefix);
        View prefixLayout = view.findViewById(R.id.welcome_et_phone_prefix_button);
        prefixLayout.setOnClickListener(this);
        passwordEdit = (EditText) view.findViewById(R.id.welcome_et_password);
        agreementText = (TextView) view.findViewById(R.id.welcome_tv_agreement);
        switchText = (TextView) view.findViewById(R.id.welcome_switch_text);
        passwordLayout = (LinearLayout) view.findViewById(R.id.welcome_password_layout);

        clearButton = view.findViewById(R.id.btn_clear_phone_number);

        // A highlight colour of 0 is fully transparent, so tapping a link span leaves no tint; the
        // LinkMovementMethod is what makes spans in the text clickable.
        agreementText.setHighlightColor(0);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        // Modes other than these two keep the layout's default title and visibility.
        switch (userAction) {
            case LoginOrRegister:
                initRegisterView(view);
                break;
            case WXBinding:
                initWxBindingView(view);
                break;
            default:
                break;
        }

        clearButton.setOnClickListener(this);
        switchText.setOnClickListener(this);
        //set switch-login-method text visible when "number_config.password_login" >= 0.5
        double passwordLogin = ResourceManager.getInstance(getActivity()).getNumber("number_config.password_login");
        // This runs after the init methods and so overrides the visibility they set: a value of
        // 0.3 hides the switch even in register mode, and 0.5 or more shows it even for binding.
        switchText.setVisibility(passwordLogin >= 0.5 ? View.VISIBLE : View.GONE);

        agreementText.setOnClickListener(this);

        nextButton.setOnClickListener(this);
        view.findViewById(R.id.welcome_iv_back).setOnClickListener(this);
    }

    private void initRegisterView(View view) {
        TextView title = (TextView) view.findViewById(R.id.welcome_tv_input_phone_title);
        title.setText(R.string.welcome_input_phone_register);
        agreementText.setVisibility(View.GONE);
        switchText.setVisibility(View.VISIBLE);

        // These keys are written only after a verification code was sent or a password login fully
        // synced, so a first visit gets "+86" and an empty number.
        String lastLoginCode = PreferenceHelper.getDefault().getString("last_login_phone_code", "+86");
        String lastLoginNumber = PreferenceHelper.getDefault().getString("last_login_phone_number", "");

        countryCode = lastLoginCode;
        prefixText.setText(countryCode);
        phoneEdit.setText(lastLoginNumber);

        // The switch label always names the other method, the one a tap would change to.
        if (loginMethod.equals(LoginMethod.VerifyCode)) {
            switchText.setText(R.string.welcome_input_password_login);
            passwordLayout.setVisibility(View.GONE);
            nextButton.setText(getString(R.string.welcome_next));
        } else {
            switchText.setText(R.string.welcome_input_verify_code_login);
            passwordLayout.setVisibility(View.VISIBLE);
            nextButton.setText(getString(R.string.welcome_input_login));
        }
    }

    private void initWxBindingView(View view) {
        TextView title = (TextView) view.findViewById(R.id.welcome_tv_input_phone_title);
        title.setText(R.string.welcome_input_phone_wx_binding);
        agreementText.setVisibility(View.GONE);
        switchText.setVisibility(View.GONE);

        String lastLoginCode = PreferenceHelper.getDefault().getString("last_login_phone_code", "+86");
        String lastLoginNumber = PreferenceHelper.getDefault().getString("last_login_phone_number", "");

        countryCode = lastLoginCode;
        prefixText.setText(countryCode);
        phoneEdit.setText(lastLoginNumber);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown on resume and hidden on pause so it does not stay open when the
        // fragment leaves the screen.
        InputMethodUtils.showSoftInput2(getActivity(), phoneEdit);
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodUtils.hideSoftInput(getActivity(), phoneEdit);
    }

    @Override
    public String getEventName() {
        return "pg_phone_input_duration";
    }

    private void openTermsOfUse() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebViewActivity.class);
        // The terms page is opened in WebViewActivity at a URL on the H5 host, with its title
        // passed as an extra.
        intent.putExtra("content_url", HostManager.getInstance().buildUrl(HostType.H5_HOST, getString(R.string.url_terms_of_use), false));
        intent.putExtra("title_string", getString(R.string.web_terms_of_use_title));
        startActivity(intent);
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false. The phone is
     * only checked for emptiness; a password of 5 characters fails, 6 and 20 pass, and 21 fails.
     */
    private boolean validateInput(boolean shouldCheckPassword) {
        if (phoneEdit.getText().toString().length() == 0) {
            Toast.makeText(getActivity(), R.string.error_phone_number_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (countryCode.length() == 0) {
            Toast.makeText(getActivity(), R.string.error_country_code_empty, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (shouldCheckPassword && (passwordEdit.getText().toString().length() < 6 || passwordEdit.getText().toString().length() > 20)) {
            Toast.makeText(getActivity(), R.string.error_password_format_invalid, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_iv_back:
                InputMethodUtils.hideSoftInput(getActivity(), phoneEdit);
                getActivity().onBackPressed();
                break;
            case R.id.welcome_et_phone_prefix_button:
                Intent intent = new Intent(this.getActivity(), SelectCountryCodeActivity.class);
                // Started from the activity, not the fragment, so the result with request code 3
                // arrives in the activity's onActivityResult.
                getActivity().startActivityForResult(intent, 3);
                break;
            case R.id.btn_clear_phone_number:
                phoneEdit.setText("");
                break;
            case R.id.welcome_btn_next:
                final String phoneNumber = phoneEdit.getText().toString();
                if (loginMethod.equals(LoginMethod.VerifyCode)) {
                    if (!validateInput(false)) return;
                    nextButton.setEnabled(false);

                    if (getRegisterInfo() == null)
                        return;
                    // Country and phone are stored on the register info first, so sendVerifyCode
                    // can use them.
                    getRegisterInfo().setCountryAndPhone(countryCode, phoneNumber);
                    ((BaseActivity) getActivity()).onStatusBarChanged(true);
                    getRegisterInfo().sendVerifyCode(new ResultCallback<SendVerifyCodeResponseModel>() {

                        @Override
                        public void onSuccess(SendVerifyCodeResponseModel data) {
                            // The reply can arrive after the fragment was detached; with no
                            // activity, all UI work is skipped.
                            if (getActivity() == null) return;
                            ((BaseActivity) getActivity()).onStatusBarChanged(false);
                            nextButton.setEnabled(true);
                            // When the server returns a non-empty register_code it is shown in a
                            // long toast.
                            if (data.register_code != null && !data.register_code.equals(""))
                                Toast.makeText(getActivity(), "验证码：" + data.register_code, Toast.LENGTH_LONG).show();

                            // On success the phone is saved for pre-filling, and the code is
                            // handed to WelcomeActivity together with the user action.
                            if (data.isSuccess()) {
                                PreferenceHelper.getDefault().putString("last_login_phone_code", countryCode);
                                PreferenceHelper.getDefault().putString("last_login_phone_number", phoneNumber);
                                WelcomeActivity.postVerifyCode(userAction, data.register_code);
                            } else {
                                if (data == null || data.getMessage() == null || getActivity() == null)
                                    return;
                                Toast.makeText(getActivity(), data.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(SendVerifyCodeResponseModel data, Throwable exception) {
                            if (getActivity() == null) return;
                            ((BaseActivity) getActivity()).onStatusBarChanged(false);
                            nextButton.setEnabled(true);
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    if (!validateInput(true)) return;

                    // Reports one "login_pwd_next_clk" count event for each password-login attempt
                    // that passes validation.
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("event", "login_pwd_next_clk");
                    map.put("count", 1);
                    ReportManager.getInstance().report("count", map);

                    nextButton.setEnabled(false);
                    String password = passwordEdit.getText().toString();
                    ((BaseActivity) getActivity()).onStatusBarChanged(true);
                    // Login has two steps: passwordLogin, then syncUserAndDictionaries. The button
                    // and status-bar indicator stay in the busy state until the sync replies or an
                    // error goes through showError.
                    UserManager.getInstance().passwordLogin(countryCode, phoneNumber, password, new ResultCallback<CommonResponseModel>() {
                        @Override
                        public void onSuccess(CommonResponseModel result) {
                            if (result.isSuccess()) {
                                UserManager.getInstance().syncUserAndDictionaries(new ResultCallback<CommonResponseModel>() {
                                    @Override
                                    public void onSuccess(CommonResponseModel synced) {
                                        if (getActivity() == null) return;
                                        ((BaseActivity) getActivity()).onStatusBarChanged(false);
                                        nextButton.setEnabled(true);

                                        // The phone is saved and the next step opened only after
                                        // both login and sync report success; otherwise the sync's
                                        // message is toasted.
                                        if (synced != null && synced.isSuccess()) {
                                            PreferenceHelper.getDefault().putString("last_login_phone_code", countryCode);
                                            PreferenceHelper.getDefault().putString("last_login_phone_number", phoneNumber);
                                            // Startup is run again before opening the next step,
                                            // since the user has only now logged in.
                                            RooGooApplication.getInstance2().getStartup().onStart();
                                            WelcomeActivity.openNextStep(false, false);
                                            InputMethodUtils.hideSoftInput(getActivity(), phoneEdit);
                                        } else {
                                            if (synced == null || synced.getMessage() == null || getActivity() == null)
                                                return;
                                            Toast.makeText(getActivity(), synced.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(CommonResponseModel result, Throwable exception) {
                                        if (getActivity() == null) return;
                                        showError(result, getString(R.string.network_error), exception);
                                    }

                                });
                            } else {
                                // The server refused the login, so its own message is shown
                                // instead of the generic network error.
                                showError(result, result.getMessage(), null);
                            }

                        }

                        @Override
                        public void onFailure(CommonResponseModel result, Throwable exception) {
                            if (getActivity() == null) return;
                            showError(result, getString(R.string.network_error), exception);
                        }

                        // Shared reset for all password-login errors: it ends the status-bar busy
                        // state, re-enables the button and toasts the message.
                        private void showError(CommonResponseModel result, String errorMsg, Throwable exception) {
                            if (getActivity() == null) return;
                            ((BaseActivity) getActivity()).onStatusBarChanged(false);
                            nextButton.setEnabled(true);
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                        }

                    });
                }
                break;
            case R.id.welcome_tv_agreement:
                openTermsOfUse();
                break;
            case R.id.welcome_switch_text:
                // Toggling swaps the password field, the switch label and the button text, then
                // saves the new method so the next onCreate starts with it, still subject to the
                // config check.
                if (loginMethod.equals(LoginMethod.VerifyCode)) {
                    passwordLayout.setVisibility(View.VISIBLE);
                    switchText.setText(R.string.welcome_input_verify_code_login);
                    nextButton.setText(getString(R.string.welcome_input_login));
                    loginMethod = LoginMethod.Password;
                    PreferenceHelper.getDefault().putString("last_login_method", loginMethod.toString());
                } else {
                    passwordLayout.setVisibility(View.GONE);
                    switchText.setText(R.string.welcome_input_password_login);
                    nextButton.setText(getString(R.string.welcome_next));
                    loginMethod = LoginMethod.VerifyCode;
                    PreferenceHelper.getDefault().putString("last_login_method", loginMethod.toString());
                }
                break;
        }
    }

    /**
     * Reads the picker's "display_name" and "code" extras; the prefix then shows the country name,
     * while countryCode keeps the code that is sent.
     */
    public void onCountrySelected(Intent intent) {
        countryName = intent.getStringExtra("display_name");
        countryCode = intent.getStringExtra("code");
        prefixText.setText(countryName);
    }

    /**
     * Constant names double as preference values, written with toString and read back with
     * valueOf, so renaming a constant makes stored values unreadable.
     */
    enum LoginMethod {
        Password,
        VerifyCode
    }
}
