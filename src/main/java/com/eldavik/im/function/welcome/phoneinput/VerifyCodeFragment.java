/*
 * Screen where the user types the SMS verification code, for either phone login/registration or
 * binding a phone number to a WeChat account. When the view is created it reads the country code
 * and phone number from getRegisterInfo(), takes the mode from the "user_action" argument, and
 * starts a 60-second countdown before resending is allowed. Entering six characters sends the code
 * through the PhoneVerifyManager call that matches the mode. A successful reply leads either to
 * the new-user information step or to loginAndEnter, which syncs user data and opens the next
 * welcome step. Each failure shows a toast and reports a count event to ReportManager.
 */
package com.eldavik.im.function.welcome.phoneinput;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.util.InputMethodUtils;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.model.VerificationResponseModel;
import com.eldavik.im.core.component.security.user.PhoneVerifyManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.SendVerifyCodeResponseModel;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.startup.UserGuideActivity;
import com.eldavik.im.function.welcome.activity.WelcomeActivity;
import com.eldavik.im.function.welcome.login.LoginMode;
import com.eldavik.im.publics.dialog.CommonDialog;
import com.eldavik.im.publics.widget.SimpleTextWatcher;
import com.eldavik.im.wxapi.WechatHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Every network reply is handled on a callback that may arrive after the fragment has left its
 * activity, so each one checks getActivity() or isAdded() before touching views or casting the
 * activity.
 */
public class VerifyCodeFragment extends DurationTrackingFragment implements View.OnClickListener {
    private TextView tipsView;
    private TextView resendView;
    private TextView registerCodeView;
    private EditText codeInput;
    /**
     * Holds the country code from the register info, not an account identifier.
     */
    private String account;
    private String phoneNumber;
    /**
     * Read only once, in initViews, so setRegisterCode must be called before the view is created
     * for the code to be shown.
     */
    private String registerCode;
    /**
     * Parsed from the "user_action" string argument with LoginMode.valueOf, which throws if the
     * argument is missing or does not name a constant.
     */
    private LoginMode action;

    public void setRegisterCode(String code) {
        this.registerCode = code;
    }

    /**
     * Counts down 60 seconds in 1-second ticks; it is started from initViews and again after each
     * successful resend, and cancelled in onDestroyView and onDetach.
     */
    private CountDownTimer resendTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 45300 ms left shows as "45".
            String time = String.valueOf(millisUntilFinished / 1000);
            String tips = getResources().getString(R.string.welcome_input_resend_second, time);
            resendView.setText(tips);
        }

        @Override
        public void onFinish() {
            // At the end of the countdown the resend label becomes clickable again and switches
            // back to the main colour.
            resendView.setText(getString(R.string.welcome_input_resend));
            resendView.setEnabled(true);
            resendView.setTextColor(getResources().getColor(R.color.main_color));
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome_verify_code, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both values come from the same PhoneVerifyManager that the submit methods use later.
        account = getRegisterInfo().getCountryCode();
        phoneNumber = getRegisterInfo().getPhoneNo();
        action = LoginMode.valueOf(getArguments().getString("user_action"));
        initViews(view);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        resendTimer.cancel();
    }

    @Override
    public void onDestroyView() {
        resendTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown on every resume and hidden on every pause, so it returns when the
        // user comes back to this screen.
        InputMethodUtils.showSoftInput2((Context) getActivity(), codeInput);
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodUtils.hideSoftInput(getActivity(), codeInput);
    }

    @Override
    public String getEventName() {
        return "pg_code_verification_duration";
    }

    private void initViews(View root) {
        tipsView = (TextView) root.findViewById(R.id.welcome_tv_input_tips);
        resendView = (TextView) root.findViewById(R.id.welcome_tv_input_resend);
        codeInput = (EditText) root.findViewById(R.id.welcome_et_code);

        resendView.setOnClickListener(this);
        // Resend starts disabled and greyed; only the timer's onFinish or nothing else re-enables
        // it.
        resendView.setEnabled(false);
        resendView.setTextColor(getResources().getColor(R.color.text_secondary_color));
        resendTimer.start();

        registerCodeView = (TextView) root.findViewById(R.id.welcome_register_code);
        // The optional register code is shown only when it is non-empty; otherwise its view keeps
        // the visibility set in the layout.
        if (!TextUtils.isEmpty(registerCode)) {
            registerCodeView.setVisibility(View.VISIBLE);
            registerCodeView.setText(registerCode);
        }
        // The welcome_input_tips format string receives the phone number through its placeholder.
        tipsView.setText(String.format(getResources().getString(R.string.welcome_input_tips), phoneNumber));

        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Submit automatically once the full six-digit code is entered
                if (s.length() == 6) {
                    ((BaseActivity )getActivity()).onStatusBarChanged(true);
                    // Any other LoginMode value reaches no case, so the six-character entry
                    // submits nothing; note that the status bar flag was already set to true just
                    // before.
                    switch (action) {
                        case WXBinding:
                            submitWxBinding(s.toString());
                            break;
                        case LoginOrRegister:
                            submitLoginOrRegister(s.toString());
                            break;
                    }
                }
            }
        });

        // Back arrow defers to the activity's own back handling.
        root.findViewById(R.id.welcome_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        codeInput.requestFocus();
    }

    /**
     * If getRegisterInfo() returns null nothing is sent and the status bar flag set by the text
     * watcher stays true.
     */
    private void submitLoginOrRegister(String verifyCode) {
        PhoneVerifyManager manager = getRegisterInfo();
        if (manager != null) {
            manager.verifyCode(verifyCode, new ResultCallback<VerificationResponseModel>() {
                @Override
                public void onSuccess(VerificationResponseModel response) {
                    if (getActivity() != null) {
                        // The registered flag is stored before isSuccess() is checked, so it is
                        // written even for an unsuccessful verification reply.
                        PreferenceHelper.getDefault().putBoolean("user_registered", response.registered);
                        ((BaseActivity) getActivity()).onStatusBarChanged(false);
                        if (response.isSuccess()) {
                            toLoginOrRegister(response);
                        } else {
                            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                            // Clearing the field lets the user type a fresh code; the watcher
                            // fires again only when six characters are present.
                            codeInput.setText("");
                            reportVerifyFailed();
                        }
                    }
                }

                @Override
                public void onFailure(VerificationResponseModel response, Throwable t) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).onStatusBarChanged(false);
                        // A transport failure keeps the typed code in the field, unlike a rejected
                        // code, which clears it.
                        Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
                        reportVerifyFailed();
                    }
                }
            });
        }
    }

    /**
     * Shared by both submit paths and both failure branches, so one count event is sent per failed
     * verification attempt.
     */
    private void reportVerifyFailed() {
        Map<String,Object> verifyFailedAttrs = new HashMap<String, Object>();
        verifyFailedAttrs.put("event", "code_verification_failed");
        verifyFailedAttrs.put("count", 1);
        ReportManager.getInstance().report("count",verifyFailedAttrs);
    }

    /**
     * Mirrors submitLoginOrRegister but calls verifyWxCode and routes success to
     * handleWxBindingResult.
     */
    private void submitWxBinding(String verifyCode) {
        PhoneVerifyManager manager = getRegisterInfo();
        if (manager != null) {
            manager.verifyWxCode(verifyCode, new ResultCallback<VerificationResponseModel>() {
                @Override
                public void onSuccess(VerificationResponseModel response) {
                    if (getActivity() != null) {
                        PreferenceHelper.getDefault().putBoolean("user_registered", response.registered);
                        ((BaseActivity) getActivity()).onStatusBarChanged(false);
                        if (response.isSuccess()) {
                            handleWxBindingResult(response);
                        } else {
                            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                            codeInput.setText("");
                            reportVerifyFailed();
                        }
                    }
                }

                @Override
                public void onFailure(VerificationResponseModel response, Throwable t) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).onStatusBarChanged(false);
                        Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
                        reportVerifyFailed();
                    }
                }
            });
        }
    }

    private void handleWxBindingResult(VerificationResponseModel response) {
        // A phone already tied to a WeChat account goes to the rebinding dialog instead of login
        // or registration.
        if (response.phone_binded_to_wechat) {
            showWxBoundDialog();
        } else {
            if (response.registered == false) {
                Map<String, Object> wxBindingAttr = new HashMap<String, Object>();
                wxBindingAttr.put("event", "wx_binding_new_user");
                wxBindingAttr.put("count", 1);
                ReportManager.getInstance().report("count", wxBindingAttr);
                // The argument is the negation of phone_verified: an unverified phone passes true,
                // a verified one passes false.
                WelcomeActivity.postInformationInput(response.phone_verified? false : true);
            } else {
                Map<String, Object> wxLoginAttr = new HashMap<String, Object>();
                wxLoginAttr.put("event", "wx_binding_old_user");
                wxLoginAttr.put("count", 1);
                ReportManager.getInstance().report("count", wxLoginAttr);

                Map<String, Object> loginAttr = new HashMap<String, Object> ();
                loginAttr.put("event", "login_old_usr_v2");
                loginAttr.put("count", 1);
                // The login source is "we_chat" only when the host is a WelcomeActivity whose
                // isWxBinding is true; any other host reports "phone".
                boolean isWxLogin = getActivity()!= null && getActivity() instanceof  WelcomeActivity
                        && ((WelcomeActivity)getActivity()).isWxBinding;
                loginAttr.put("source", isWxLogin ? "we_chat" : "phone");
                ReportManager.getInstance().report("login", loginAttr);

                loginAndEnter();
            }
        }
    }

    /**
     * Unregistered users go to the information input step; registered users are counted as
     * returning logins and then signed in through loginAndEnter.
     */
    private void toLoginOrRegister(VerificationResponseModel response) {
        if (response.registered == false) {
            Map<String, Object> attr = new HashMap<String, Object>();
            attr.put("event", "login_new_usr");
            attr.put("count", 1);
            ReportManager.getInstance().report("count", attr);
            WelcomeActivity.postInformationInput(response.phone_verified? false : true);
        } else {
            Map<String, Object> attr = new HashMap<String, Object>();
            attr.put("event","login_old_usr_v2");
            attr.put("count", 1);
            boolean isWxLogin = getActivity()!= null && getActivity() instanceof  WelcomeActivity
                    && ((WelcomeActivity)getActivity()).isWxBinding;
            attr.put("source", isWxLogin ? "we_chat" : "phone");
            ReportManager.getInstance().report("login", attr);
            loginAndEnter();
        }
    }

    /**
     * Sets the status bar flag before the sync and clears it in the callbacks; the flag is only
     * touched when the host is a BaseActivity.
     */
    private void loginAndEnter() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).onStatusBarChanged(true);
        }
        UserManager.getInstance().syncUserAndDictionaries(new ResultCallback<CommonResponseModel>() {
            @Override
            public void onSuccess(CommonResponseModel commonResponse) {
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).onStatusBarChanged(false);
                }
                if (commonResponse.isSuccess()) {
                    // On a successful sync the guide is finished and the application's startup
                    // runs before the next screen is chosen.
                    UserGuideActivity.finishGuide();
                    RooGooApplication app = RooGooApplication.getInstance2();
                    app.getStartup().onStart();

                    // Failure to save the country and phone is printed and ignored, so navigation
                    // still continues.
                    try {
                        UserManager.getInstance().saveCountryAndPhone(getRegisterInfo().getCountryCode(), getRegisterInfo().getPhoneNo());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // A user whose information is filled goes on with openNextStep(false, false);
                    // otherwise openNextStep(true, true) is called.
                    if (UserManager.getInstance().getCurrentUser().isInformationFilled()) {
                        WelcomeActivity.openNextStep(false, false);
                    } else {
                        WelcomeActivity.openNextStep(true, true);
                    }
                } else {
                    if(getActivity() instanceof  BaseActivity)
                        Toast.makeText(getActivity(), commonResponse.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(final CommonResponseModel commonResponse, final Throwable error) {
                if (getActivity() instanceof BaseActivity) {
                    // The UI work is posted to the main thread because this failure callback is
                    // not assumed to run on it.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity) getActivity()).onStatusBarChanged(false);
                            if (commonResponse != null) {
                                Toast.makeText(getActivity(), commonResponse.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                // Only status 1210 re-posts the current action through
                                // WelcomeActivity.postUserAction; any other status just shows its
                                // message.
                                if(commonResponse.getStatus()==1210) {
                                    WelcomeActivity.postUserAction(action);
                                }
                            } else {
                                Toast.makeText(getActivity(), R.string.network_error,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Confirming rebinds the phone to the current WeChat account; cancelling finishes the host
     * activity.
     */
    private void showWxBoundDialog() {

        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitle(R.string.welcome_code_wx_bound_dialog_title);
        dialog.setMessage(getString(R.string.welcome_code_wx_bound_dialog_msg));
        dialog.setCancelText(getString(R.string.cancel));
        dialog.setConfirmText(getString(R.string.confirm));
        dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
            @Override
            public void onClick() {
                ((BaseActivity) getActivity()).onStatusBarChanged(true);
                bindWxAccount();
            }
        });
        dialog.setCancelListener(new CommonDialog.CancelListener() {
            @Override
            public void onClick() {
                getActivity().finish();
            }
        });
        dialog.show();
    }

    /**
     * Reuses the code still in the input field, so the field must not be cleared between the
     * verifyWxCode success and this call.
     */
    private void bindWxAccount() {
        PhoneVerifyManager manager = getRegisterInfo();
        WechatHelper wechat = getWechatAuth();
        // Nothing is sent unless both the register info and the WeChat helper are present.
        if (manager != null && wechat != null) {
            String verifyCode = codeInput.getText().toString();
            String countryCode = manager.getCountryCode();
            wechat.bindPhone(verifyCode, manager.getPhoneNo(), countryCode, new ResultCallback<CommonResponseModel>() {
                @Override
                public void onSuccess(CommonResponseModel response) {
                    if (isAdded()) {
                        // Login continues only when the bind succeeded and the register info is
                        // still there; otherwise the server message is shown.
                        if (response.isSuccess() && getRegisterInfo() != null) {
                            loginAndEnter();
                        } else {
                            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        ((BaseActivity )getActivity()).onStatusBarChanged(false);
                    }
                }

                @Override
                public void onFailure(CommonResponseModel response, Throwable t) {
                    if (isAdded()) {
                        Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        ((BaseActivity )getActivity()).onStatusBarChanged(false);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the resend label is handled; other views that use this listener do nothing.
        switch (v.getId()) {
            case R.id.welcome_tv_input_resend:
                Map<String, Object> attrs = new HashMap<String, Object>();
                attrs.put("event", "code_resend_clk");
                attrs.put("count", 1);
                ReportManager.getInstance().report("count", attrs);
                // The cast comes before the null check, so a host that is not a BaseActivity
                // throws here.
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) {
                    activity.onStatusBarChanged(true);
                    getRegisterInfo().sendVerifyCode(new ResultCallback<SendVerifyCodeResponseModel>() {
                        @Override
                        public void onSuccess(SendVerifyCodeResponseModel response) {

                            if (getActivity() != null) {
                                ((BaseActivity) getActivity()).onStatusBarChanged(false);
                                // After a successful resend the timer restarts, and the label goes
                                // back to disabled and secondary colour until onFinish.
                                resendTimer.start();
                                resendView.setEnabled(false);
                                resendView.setTextColor(getResources().getColor(R.color.text_secondary_color));
                                // A non-empty register_code in the reply is shown in a short
                                // toast.
                                if (null != response.register_code && ! response.register_code.equals("")) {
                                    Toast.makeText(getActivity(), "验证码：" + response.register_code, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(SendVerifyCodeResponseModel response, Throwable t) {
                            if (getActivity() != null) {
                                ((BaseActivity) getActivity()).onStatusBarChanged(false);
                                // The toast is posted with runOnUiThread, while the status bar
                                // flag just above is cleared directly in the callback.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "发送验证码失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                }
                break;
        }
    }
}
