/*
 * Wires a fixed set of setting rows to one click handler that opens a screen, opens the reset
 * screen in a chosen mode, starts WeChat authorization, or asks to confirm logout. The WeChat
 * helper is created and registered in onViewCreated and released in onDestroyView, so it lives as
 * long as the view, and onClick expects it to exist. Logging out clears the user session and then
 * starts the splash screen in a fresh task.
 */
package com.eldavik.im.function.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.me.activity.AboutRooGooActivity;
import com.eldavik.im.function.me.activity.BlackListActivity;
import com.eldavik.im.function.me.activity.DebugSettingActivity;
import com.eldavik.im.function.me.activity.EditSayhiActivity;
import com.eldavik.im.function.me.activity.EventHistoryActivity;
import com.eldavik.im.function.me.activity.HideUserActivity;
import com.eldavik.im.function.me.activity.MiniAppListActivity;
import com.eldavik.im.function.me.activity.ResetActivity;
import com.eldavik.im.function.me.activity.SearchPersonActivity;
import com.eldavik.im.function.me.activity.WechatBindingActivity;
import com.eldavik.im.function.startup.SplashActivity;
import com.eldavik.im.publics.dialog.CommonDialog;
import com.eldavik.im.wxapi.WechatHelper;

/**
 * The settings list opened from the own profile: say-hi questions, blacklist, the users hidden
 * from, activity history, password and phone, WeChat binding, about, the debug tools, and log out.
 */
public class MeFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * Every id here must exist in the fragment_me layout, because onViewCreated calls findViewById
     * on each one without a null check; an id also needs a case in onClick to do anything.
     */
    private static final int[] ENTRIES = {
            R.id.setting_sayhi, R.id.setting_blacklist, R.id.setting_hide_user,
            R.id.setting_event_history, R.id.setting_password, R.id.setting_change_phone,
            R.id.setting_wechat, R.id.setting_about, R.id.setting_debug,
            R.id.setting_search_person, R.id.setting_miniapp_list, R.id.setting_logout
    };

    private WechatHelper wechatHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (int id : ENTRIES) {
            view.findViewById(id).setOnClickListener(this);
        }
        // A new helper is made each time the view is rebuilt; register here pairs with release in
        // onDestroyView.
        wechatHelper = new WechatHelper(getActivity());
        wechatHelper.register();
    }

    @Override
    public void onDestroyView() {
        // Pairs with register in onViewCreated; the next onViewCreated makes a new helper.
        wechatHelper.release();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_sayhi:
                open(EditSayhiActivity.class);
                break;
            case R.id.setting_blacklist:
                open(BlackListActivity.class);
                break;
            case R.id.setting_hide_user:
                open(HideUserActivity.class);
                break;
            case R.id.setting_event_history:
                open(EventHistoryActivity.class);
                break;
            case R.id.setting_password: {
                // A user who signed up by SMS has no password yet and sets one after an SMS code.
                Intent intent = new Intent(getActivity(), ResetActivity.class);
                // hasPassword chooses ResetPassword for a user with a password and SetPassword
                // otherwise; both modes open the same ResetActivity and differ only in the type
                // extra.
                intent.putExtra("type", UserManager.getInstance().getCurrentUser().hasPassword()
                        ? ResetActivity.ResetType.ResetPassword : ResetActivity.ResetType.SetPassword);
                startActivity(intent);
                break;
            }
            case R.id.setting_change_phone: {
                Intent intent = new Intent(getActivity(), ResetActivity.class);
                // Same screen as the password row, switched to phone mode by the type extra.
                intent.putExtra("type", ResetActivity.ResetType.ResetPhone);
                startActivity(intent);
                break;
            }
            case R.id.setting_wechat:
                // A user with a WeChat nickname has WeChat bound and may unbind it; any other
                // user binds one.
                if (!TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getWechatNickName())) {
                    open(WechatBindingActivity.class);
                } else if (!wechatHelper.isWechatInstalled()) {
                    Toast.makeText(getActivity(), R.string.setting_account_wechat_not_installed_msg, Toast.LENGTH_SHORT).show();
                } else {
                    wechatHelper.requestAuth();
                }
                break;
            case R.id.setting_about:
                open(AboutRooGooActivity.class);
                break;
            case R.id.setting_debug:
                open(DebugSettingActivity.class);
                break;
            case R.id.setting_search_person:
                open(SearchPersonActivity.class);
                break;
            case R.id.setting_miniapp_list:
                open(MiniAppListActivity.class);
                break;
            case R.id.setting_logout:
                confirmLogout();
                break;
        }
    }

    /**
     * Shared by every row that opens a screen without extras.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(getActivity(), screen));
    }

    /**
     * Logout runs only from the confirm listener, so closing the dialog any other way leaves the
     * session as it is.
     */
    private void confirmLogout() {
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setMessage(getString(R.string.setting_logout_confirm));
        dialog.setConfirmText(getString(R.string.setting_logout));
        dialog.setCancelText(getString(R.string.cancel));
        dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
            @Override
            public void onClick() {
                UserManager.getInstance().logout();
                Intent intent = new Intent(getActivity(), SplashActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so
                // the back key cannot return to the logged-in screens; finishing the host activity
                // follows.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        });
        dialog.show();
    }
}
