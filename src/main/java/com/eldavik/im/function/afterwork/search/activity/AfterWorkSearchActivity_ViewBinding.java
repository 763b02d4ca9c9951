/*
 * Connects the views of an activity's layout to fields on the activity and routes their clicks to
 * its handler methods, then takes both connections apart again. The constructor finds each
 * required view by id inside `source` and casts it where the field has a narrower type. It stores
 * the view on the target and, for each clickable view, keeps a private reference so the listener
 * can be removed later. Every click goes through ButterKnife's DebouncingOnClickListener, which
 * suppresses near-simultaneous repeat clicks. `unbind` is meant to run once after construction; a
 * second call throws IllegalStateException.
 */
package com.eldavik.im.function.afterwork.search.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.function.search.view.widget.CollapsibleBtnContainer;

public class AfterWorkSearchActivity_ViewBinding<T extends AfterWorkSearchActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each of these private fields holds a view that received a click listener, so unbind can clear
   * that listener. This works even for views such as img_back that have no field on the target.
   */
  private View viewImgSortType;

  private View viewTxtSortType;

  private View viewTxtEditCriteria;

  private View viewBlurBg;

  private View viewTxtEmptyNotice;

  private View viewImgConditionEmptyBg;

  private View viewImgBack;

  private View viewTxtConditionsPackAll;

  @UiThread
  public AfterWorkSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from `source`. The description string names the
    // field and method in that error message.
    view = Utils.findRequiredView(source, R.id.img_sort_type, "field 'imgSortType' and method 'clickSortType'");
    target.imgSortType = Utils.castView(view, R.id.img_sort_type, "field 'imgSortType'", ImageView.class);
    viewImgSortType = view;
    // The anonymous listener captures `target`, so while it stays attached the view keeps a
    // reference to the activity; unbind removes it for that reason.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSortType(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_sort_type, "field 'txtSortType' and method 'clickSortType'");
    target.txtSortType = Utils.castView(view, R.id.txt_sort_type, "field 'txtSortType'", TextView.class);
    viewTxtSortType = view;
    // The sort text and the sort image share clickSortType, so a tap on either one acts the same
    // way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSortType(v);
      }
    });
    target.tlCategoryTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_category, "field 'tlCategoryTabLayout'", TabLayout.class);
    target.conditionBtnArea = Utils.findRequiredViewAsType(source, R.id.condition_btn_area, "field 'conditionBtnArea'", CollapsibleBtnContainer.class);
    view = Utils.findRequiredView(source, R.id.txt_edit_criteria, "field 'txtEditCriteria' and method 'clickEditCondition'");
    target.txtEditCriteria = Utils.castView(view, R.id.txt_edit_criteria, "field 'txtEditCriteria'", TextView.class);
    viewTxtEditCriteria = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEditCondition(v);
      }
    });
    target.txtPeopleCount = Utils.findRequiredViewAsType(source, R.id.txt_people_count, "field 'txtPeopleCount'", TextView.class);
    target.txtConditionCount = Utils.findRequiredViewAsType(source, R.id.txt_condition_count, "field 'txtConditionCount'", TextView.class);
    target.rlConditionArea = Utils.findRequiredViewAsType(source, R.id.rl_condition_area, "field 'rlConditionArea'", RelativeLayout.class);
    target.listPager = Utils.findRequiredViewAsType(source, R.id.pager_list, "field 'listPager'", ViewPager.class);
    // The blurred background is wired to the same clickEditCondition handler as the edit-criteria
    // text, so it has both a field and a listener.
    view = Utils.findRequiredView(source, R.id.v_blur_bg, "field 'blurBg' and method 'clickEditCondition'");
    target.blurBg = view;
    viewBlurBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEditCondition(v);
      }
    });
    target.editConditionArea = Utils.findRequiredView(source, R.id.edit_condition_area, "field 'editConditionArea'");
    target.allPeopleConditionView = Utils.findRequiredViewAsType(source, R.id.btn_container_all_people_condition, "field 'allPeopleConditionView'", CollapsibleBtnContainer.class);
    target.allActivityConditionView = Utils.findRequiredViewAsType(source, R.id.btn_container_all_activity_condition, "field 'allActivityConditionView'", CollapsibleBtnContainer.class);
    // The empty notice text and the empty-condition image both call clickEmptyBg, which takes no
    // view argument, unlike the other handlers.
    view = Utils.findRequiredView(source, R.id.txt_empty_notice, "field 'mEmptyView' and method 'clickEmptyBg'");
    target.mEmptyView = Utils.castView(view, R.id.txt_empty_notice, "field 'mEmptyView'", TextView.class);
    viewTxtEmptyNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEmptyBg();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_condition_empty_bg, "field 'imgConditionEmptyBg' and method 'clickEmptyBg'");
    target.imgConditionEmptyBg = Utils.castView(view, R.id.img_condition_empty_bg, "field 'imgConditionEmptyBg'", ImageView.class);
    viewImgConditionEmptyBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEmptyBg();
      }
    });
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mRootView'", ViewGroup.class);
    // img_back and txt_conditions_pack_all get only a listener and no target field, so the private
    // reference is the only handle unbind has on them.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'clickBack'");
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_conditions_pack_all, "method 'clickPackAll'");
    viewTxtConditionsPackAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPackAll(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads into a local first so the null check and all clearing use one consistent reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the target's fields drops its hold on the view hierarchy, so none of them may be
    // used after unbind.
    target.imgSortType = null;
    target.txtSortType = null;
    target.tlCategoryTabLayout = null;
    target.conditionBtnArea = null;
    target.txtEditCriteria = null;
    target.txtPeopleCount = null;
    target.txtConditionCount = null;
    target.rlConditionArea = null;
    target.listPager = null;
    target.blurBg = null;
    target.editConditionArea = null;
    target.allPeopleConditionView = null;
    target.allActivityConditionView = null;
    target.mEmptyView = null;
    target.imgConditionEmptyBg = null;
    target.mRootView = null;

    // Each listener is removed before its reference is dropped; otherwise the view would keep
    // calling into a target whose fields are already null.
    viewImgSortType.setOnClickListener(null);
    viewImgSortType = null;
    viewTxtSortType.setOnClickListener(null);
    viewTxtSortType = null;
    viewTxtEditCriteria.setOnClickListener(null);
    viewTxtEditCriteria = null;
    viewBlurBg.setOnClickListener(null);
    viewBlurBg = null;
    viewTxtEmptyNotice.setOnClickListener(null);
    viewTxtEmptyNotice = null;
    viewImgConditionEmptyBg.setOnClickListener(null);
    viewImgConditionEmptyBg = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewTxtConditionsPackAll.setOnClickListener(null);
    viewTxtConditionsPackAll = null;

    // Cleared last, so a second unbind hits the check above instead of a NullPointerException on
    // an already-nulled view field.
    this.target = null;
  }
}
