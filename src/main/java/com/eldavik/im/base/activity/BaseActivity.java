/*
 * Base screen that wraps every subclass layout in a shared frame: onCreate sets a base layout
 * through the superclass, finds its root and content container, optionally inserts a tool bar,
 * then inflates the subclass layout into that container. It also registers with ActivityStack for
 * its lifetime, logs each lifecycle step under the page name, collects Rx disposables to clear on
 * destroy, and hands window setup to a StatusBarHelper.
 */
package com.eldavik.im.base.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.eldavik.im.common.AppResources;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.DensityUtils;
import com.eldavik.im.base.widget.BaseRootLayout;
import com.eldavik.im.base.widget.ToolActionBar;
import com.eldavik.im.rx.CompositeSubscription;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class BaseActivity extends AppCompatActivity {

	/**
	 * Created in onCreate and cleared in onDestroy; calling addDisposable before onCreate would
	 * hit a null field.
	 */
	private CompositeSubscription disposables;

	private StatusBarHelper statusBarHelper;
	private BaseRootLayout rootLayout;
	private LayoutInflater inflater;
	private ViewGroup contentContainer;
	/**
	 * Null unless needsToolBar returns true or setToolBar supplied one; every title and navigation
	 * setter does nothing while it is null.
	 */
	protected ToolActionBar toolActionBar;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.output(getPageName(), "onCreate");
		ActivityStack.push(this);
		inflater = LayoutInflater.from(this);
		disposables = new CompositeSubscription();
		// Must exist before setBaseLayout, which calls its setupWindow.
		statusBarHelper = new StatusBarHelper(this);

		// Goes through super.setContentView because this class's own setContentView adds into
		// contentContainer, which is found only after the base layout is set.
		setBaseLayout(AppResources.Layout.activity_base);
		rootLayout = (BaseRootLayout) findViewById(AppResources.Id.layout_root_base);
		contentContainer = (ViewGroup) findViewById(AppResources.Id.container_content_base);
		initToolBar();

		// A subclass returning 0 from getLayoutRes can call setContentView itself later; the view
		// lands in the same container.
		if (getLayoutRes() != 0) setContentView(getLayoutRes());
	}

	/**
	 * These hooks do nothing here; a subclass can override them.
	 */
	public void onStatusBarChanged(boolean active) {

	}

	public void onStateChanged(boolean mode, String reason) {

	}

	public void onVisibilityChanged(boolean visible, boolean security) {

	}

	public void onEventReported(boolean success, boolean reported, String reason) {

	}

	protected boolean needsToolBar() {
		return false;
	}

	public void initToolBar() {
		// The null check makes repeated calls, or a call after setToolBar, do nothing; index 0
		// puts the bar above any content already in the container.
		if (needsToolBar() && toolActionBar == null) {
			View toolBarView = inflater.inflate(AppResources.Layout.tool_action_bar_container, contentContainer, false);
			toolActionBar = (ToolActionBar) toolBarView.findViewById(AppResources.Id.tool_bar_base);
			contentContainer.addView(toolBarView, 0);
			rootLayout.setFitsSystemWindows(true);

			setSupportActionBar(toolActionBar);
		}
	}

	protected void setToolBar(ToolActionBar toolBar) {
		// Only the first tool bar counts; one passed after initToolBar created its own, or after
		// an earlier call, is ignored.
		if (toolBar != null && toolActionBar == null) {
			toolActionBar = toolBar;
			setSupportActionBar(toolBar);
		}
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);

		if (toolActionBar != null) toolActionBar.setTitle(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);

		if (toolActionBar != null) toolActionBar.setTitle(title);
	}

	public void setSubtitle(CharSequence subtitle) {
		if (toolActionBar != null) toolActionBar.setSubtitle(subtitle);
	}

	public void setNavigationTextRes(@StringRes int textRes) {
		if (toolActionBar != null) toolActionBar.setNavigationText(textRes);
	}

	public void setNavigationText(@NonNull CharSequence source) {
		if (toolActionBar != null) toolActionBar.setNavigationText(source);
	}

	public void setNavigationIconRes(@DrawableRes int drawableRes) {
		if (toolActionBar != null) {
			toolActionBar.setNavigationIcon(drawableRes);
		}
	}

	public void setNavigationIcon(@Nullable Drawable navigationIcon) {
		if (toolActionBar != null) toolActionBar.setNavigationIcon(navigationIcon);
	}

	public ToolActionBar getToolBar() {
		return toolActionBar;
	}

	protected @LayoutRes
	int getLayoutRes() {
		return 0;
	}

	private void setBaseLayout(@LayoutRes int layoutResId) {
		super.setContentView(layoutResId);
		statusBarHelper.setupWindow();
	}

	@Override
	public void setContentView(@LayoutRes int layoutResId) {
		// Unlike the platform version this appends into the container instead of replacing the
		// window content, so a second call stacks both layouts; ButterKnife.bind then rebinds this
		// activity's fields against the new views.
		contentContainer.addView(inflater.inflate(layoutResId, contentContainer, false));
		ButterKnife.bind(this);
	}

	@Override
	public void setContentView(View view) {
		contentContainer.addView(view);
		ButterKnife.bind(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		contentContainer.addView(view, params);
		ButterKnife.bind(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		// The home button acts as back, and the item is reported handled.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.output(getPageName(), "onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.output(getPageName(), "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.output(getPageName(), "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.output(getPageName(), "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.output(getPageName(), "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the push in onCreate, so ActivityStack stops listing this instance.
		ActivityStack.remove(this);
		Logger.output(getPageName(), "onDestroy");
		disposables.clear();
	}

	public void clearDisposables() {
		if (disposables != null) disposables.clear();
	}

	/**
	 * Asks for the single most recent task and compares its top activity's class name with this
	 * class's name, so any instance of the same class counts; an empty task list or any exception
	 * yields false.
	 */
	@SuppressWarnings("MissingPermission")
	public boolean isTopActivity() {
		boolean isTop = false;
		try {
			ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && tasks.size() > 0) {
				ComponentName componentInfo = tasks.get(0).topActivity;
				isTop = getClass().getName().equals(componentInfo.getClassName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTop;
	}

	/**
	 * Returns its argument so a caller can register and keep a subscription in one expression.
	 */
	public <T extends Disposable> T addDisposable(T disposable) {
		disposables.add(disposable);
		return disposable;
	}

	/**
	 * Simple class name, used as the tag for every lifecycle log line.
	 */
	protected String getPageName() {
		return this.getClass().getSimpleName();
	}

	public StatusBarHelper getStatusBarHelper() {
		return statusBarHelper;
	}

	/**
	 * Returns 0 until onCreate has found the root layout.
	 */
	public int getStatusBarHeight() {
		return rootLayout != null ? rootLayout.getStatusBarHeight() : 0;
	}

	public int getStatusBarHeightDp() {
		return DensityUtils.dpFromPx(this, getStatusBarHeight());
	}

	public void setStatusBarTranslucent(boolean b) {
		// The flag is passed to applyTranslucent as its dark mode switch; nothing happens before
		// onCreate creates the helper.
		if (statusBarHelper != null) statusBarHelper.applyTranslucent(b);
	}
}
