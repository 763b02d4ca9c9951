/*
 * Connects DebugSettingActivity's @BindView fields and @OnClick methods to the views of its
 * layout. The constructor looks up each id, failing if one is missing, and routes clicks on the
 * back and send buttons through debouncing listeners. unbind reverses all of it, so it must run at
 * most once after binding.
 */
package com.eldavik.im.function.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.function.me.widget.SettingInfoItemView;
import com.eldavik.im.publics.widget.RGSettingSwitchItem;

public class DebugSettingActivity_ViewBinding<T extends DebugSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View toolbarBackView;

  private View sendMessagesView;

  @UiThread
  public DebugSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mReportSwitch = Utils.findRequiredViewAsType(source, R.id.setting_report_enable_switch, "field 'mReportSwitch'", RGSettingSwitchItem.class);
    target.mIsSingle = Utils.findRequiredViewAsType(source, R.id.setup_is_single, "field 'mIsSingle'", RGSettingSwitchItem.class);
    target.mFpsSwitch = Utils.findRequiredViewAsType(source, R.id.setting_show_fps, "field 'mFpsSwitch'", RGSettingSwitchItem.class);
    target.mBlackHouseStatusView = Utils.findRequiredViewAsType(source, R.id.setting_blackhouse_status, "field 'mBlackHouseStatusView'", SettingInfoItemView.class);
    target.mTxtShow = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTxtShow'", TextView.class);
    target.mCountPerSecondTv = Utils.findRequiredViewAsType(source, R.id.tv_count_per_second, "field 'mCountPerSecondTv'", TextView.class);
    target.mRongYunIdTv = Utils.findRequiredViewAsType(source, R.id.tv_rongyun_id, "field 'mRongYunIdTv'", TextView.class);
    // The description string only names the binding in the error thrown when the view is absent.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'clickBack'");
    toolbarBackView = view;
    // DebouncingOnClickListener drops clicks that come too quickly after one it has just handled,
    // so a double tap calls clickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send_messages_continuously, "method 'onClickSendMessages'");
    sendMessagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSendMessages(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mReportSwitch = null;
    target.mIsSingle = null;
    target.mFpsSwitch = null;
    target.mBlackHouseStatusView = null;
    target.mTxtShow = null;
    target.mCountPerSecondTv = null;
    target.mRongYunIdTv = null;

    // Listeners are removed so the views no longer hold references back to the target's methods.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    sendMessagesView.setOnClickListener(null);
    sendMessagesView = null;

    this.target = null;
  }
}
