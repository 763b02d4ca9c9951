/*
 * Hosts the set-password, reset-password, change-phone and forgot-password flows in one fragment
 * container, picking the title and first fragment from the ResetType passed as the "type" intent
 * extra. getPresenter exposes a PhoneVerifyManager preloaded with the logged-in user's country
 * code and phone number, and setTitleText, addFragment and replaceFragment are public for callers
 * that change the page. The activity is registered on EventBus from onCreate to onDestroy and
 * shows a confirm dialog when a ResultAction.ShowDialog event arrives. ResetPassword starts at
 * ResetPasswordFragment; the other three types start at ValidateCodeFragment.
 */
package com.eldavik.im.function.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.PhoneVerifyManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.me.model.ResultAction;
import com.eldavik.im.function.me.reset.ResetPasswordFragment;
import com.eldavik.im.function.me.reset.ValidateCodeFragment;
import com.eldavik.im.publics.dialog.CommonDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ResetActivity extends BaseActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;

    /**
     * 顶部标题
     */
    private TextView titleView;

    /**
     * Returns null until onCreate has built the presenter.
     */
    public PhoneVerifyManager getPresenter() {
        return presenter;
    }

    /**
     * 页面标志
     */
    public static enum ResetType {
        /**
         * 设置密码
         */
        SetPassword,
        /**
         * 重设密码
         */
        ResetPassword,
        /**
         * 修改手机号码
         */
        ResetPhone,
        /**
         * 忘记密码
         */
        ForgetPassword
    }

    // 手机验证的Presenter
    private PhoneVerifyManager presenter;

    /**
     * 页面标志, 页面初始化时通过获取Activity参数进行赋值
     */
    private ResetType resetType;

    /**
     * 返回按钮的点击处理
     */
    @Override
    public void onClick(View view) {
        // Only the toolbar back id closes the screen; any other view id is ignored.
        switch (view.getId()) {
            case R.id.toolbar_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acrivity_reset);
        // Registered here and unregistered in onDestroy, so ShowDialog events reach this activity
        // only while it exists.
        EventBus.getDefault().register(this);
        presenter = new PhoneVerifyManager(this);
        // The presenter is seeded with the stored country code and phone number before any
        // fragment is added.
        presenter.setCountryAndPhone(UserManager.getInstance().getCountryCode(), UserManager.getInstance().getPhoneNumber());

        // 设置页面标题
        titleView = (TextView) findViewById(R.id.toolbar_title);

        //获取页面标志(设置密码\修改密码\忘记密码)
        Intent intent = getIntent();
        // The extra is required: switching on a null resetType throws NullPointerException.
        resetType = (ResetType) intent.getSerializableExtra("type");

        fragmentManager = getSupportFragmentManager();
        switch (resetType) {
            case SetPassword:
                titleView.setText(getString(R.string.setting_account_set_password));
                // Adds only on a fresh start; after recreation the fragment manager restores the
                // existing fragment, and adding again would stack a second copy.
                if (savedInstanceState == null) addFragment(ValidateCodeFragment.newInstance(resetType));
                break;
            case ResetPassword:
                // ResetPassword reuses the set-password title.
                titleView.setText(getString(R.string.setting_account_set_password));
                if (savedInstanceState == null) addFragment(ResetPasswordFragment.newInstance(resetType));
                break;
            case ResetPhone:
                titleView.setText(getString(R.string.setting_account_change_phone));
                if (savedInstanceState == null) addFragment(ValidateCodeFragment.newInstance(resetType));
                break;
            case ForgetPassword:
                titleView.setText(getString(R.string.setting_account_forget_password));
                if (savedInstanceState == null) addFragment(ValidateCodeFragment.newInstance(resetType));
                break;
        }

    }

    /**
     * 设置页面顶部标题
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Fragment消息处理
     */
    @Subscribe
    public void onActivityEvent(ResultAction event) {

        // 根据事件类型处理弹窗
        switch (event) {
            case ShowDialog:
                // The event constant carries the message text in its label field.
                showDialog(event.label);
                break;
        }
    }

    /**
     * 根据消息进行弹窗处理
     */
    private void showDialog(String message) {
        CommonDialog dialog = new CommonDialog(this);
        // The dialog has an empty title and only a confirm button, which shows the message.
        dialog.setTitle("");
        dialog.setMessage(message);
        dialog.setConfirmText(ResetActivity.this.getString(R.string.confirm));
        dialog.show();
    }

    /**
     * 无条件增加一个页面
     */
    public void addFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adds without adding to the back stack; it is meant for the first page only.
        transaction.add(R.id.container, fragment).commit();
    }

    /**
     * 顺次替换当前页面，利用移动动画
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The four animations are enter, exit, pop enter and pop exit; the replace is not added to
        // the back stack.
        transaction.setCustomAnimations(R.anim.welcome_fragment_enter, R.anim.welcome_fragment_exit,
                R.anim.welcome_fragment_pop_enter, R.anim.welcome_fragment_pop_exit).replace(R.id.container, fragment).commit();
    }

    /**
     * 注销事件订阅
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
