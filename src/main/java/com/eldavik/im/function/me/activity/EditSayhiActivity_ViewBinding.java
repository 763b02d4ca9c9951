/*
 * Connects EditSayhiActivity's @BindView fields and @OnClick methods to its layout. The
 * constructor finds each required view, failing if one is absent, keeps the four clickable views
 * and routes their clicks through debouncing listeners to the activity. unbind nulls every field,
 * detaches those listeners and may run only once.
 */
package com.eldavik.im.function.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.function.me.widget.ListenableScrollView;

public class EditSayhiActivity_ViewBinding<T extends EditSayhiActivity> implements Unbinder {
  protected T target;

  /**
   * The four clickable views are kept only so unbind can remove their listeners.
   */
  private View sortView;

  private View addQuestionAreaView;

  private View exitView;

  private View changeRecommendView;

  @UiThread
  public EditSayhiActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLlMyQuesContainer = Utils.findRequiredViewAsType(source, R.id.ll_my_ques_container, "field 'mLlMyQuesContainer'", LinearLayout.class);
    target.mLlRecommendContainer = Utils.findRequiredViewAsType(source, R.id.ll_recommend_container, "field 'mLlRecommendContainer'", LinearLayout.class);
    target.mTxtMyEmpty = Utils.findRequiredViewAsType(source, R.id.txt_my_question_empty, "field 'mTxtMyEmpty'", TextView.class);
    // txt_sort is both a field and a click target, so the view is found once, cast to TextView for
    // the field and given the clickSort listener.
    view = Utils.findRequiredView(source, R.id.txt_sort, "field 'mTxtSort' and method 'clickSort'");
    target.mTxtSort = Utils.castView(view, R.id.txt_sort, "field 'mTxtSort'", TextView.class);
    sortView = view;
    // Debouncing drops clicks that arrive too quickly after one it has just handled, so a double
    // tap toggles sort mode once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSort(v);
      }
    });
    // The chained assignment stores the same plain View in mAddQuestionArea and in view, so this
    // field needs no cast.
    view = target.mAddQuestionArea = Utils.findRequiredView(source, R.id.ll_add_ques_area, "field 'mAddQuestionArea' and method 'clickAddQuestion'");
    addQuestionAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddQuestion(v);
      }
    });
    target.mTxtAddQuestion = Utils.findRequiredViewAsType(source, R.id.txt_add_question, "field 'mTxtAddQuestion'", TextView.class);
    target.mImgAddIcon = Utils.findRequiredViewAsType(source, R.id.img_add_icon, "field 'mImgAddIcon'", ImageView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'mScrollView'", ListenableScrollView.class);
    target.mRlTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'mRlTitleBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_exit, "method 'clickBack'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_change_recommend, "method 'clickChangeRecommend'");
    changeRecommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickChangeRecommend(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null after a first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlMyQuesContainer = null;
    target.mLlRecommendContainer = null;
    target.mTxtMyEmpty = null;
    target.mTxtSort = null;
    target.mAddQuestionArea = null;
    target.mTxtAddQuestion = null;
    target.mImgAddIcon = null;
    target.mScrollView = null;
    target.mRlTitleBar = null;

    sortView.setOnClickListener(null);
    sortView = null;
    addQuestionAreaView.setOnClickListener(null);
    addQuestionAreaView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    changeRecommendView.setOnClickListener(null);
    changeRecommendView = null;

    // Cleared last, after the field and listener cleanup that works through the local copy.
    this.target = null;
  }
}
