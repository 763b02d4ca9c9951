/*
 * Connects a search fragment's layout views to that fragment through Butter Knife. The constructor
 * looks up each view by id under the given root and stores it in the fragment's fields. Views with
 * handlers also get debounced click listeners that forward to the fragment's click methods. Those
 * views are kept in this object's own fields so that unbind can detach their listeners later. The
 * constructor needs the inflated layout, and unbind may be called only once afterwards.
 */
package com.eldavik.im.function.search.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.function.search.view.widget.ListenOnDispatchLayout;
import com.eldavik.im.function.search.view.widget.TabCursorLayout;

/**
 * Generic over the fragment type, so a subclass of the fragment can be bound by the same code;
 * target is the fragment whose fields get filled.
 */
public class SearchPeopleFragment_ViewBinding<T extends SearchPeopleFragment> implements Unbinder {
    /**
     * Holds the bound fragment until unbind, which sets it to null; that null is how a second
     * unbind is detected.
     */
    protected T target;

    /**
     * Each of these fields keeps a view that received a click listener, only so unbind can remove
     * that listener and drop the reference.
     */
    private View backToListView;

    private View submitEditView;

    private View backToMainView;

    private View backToMainImgView;

    private View sortTypeView;

    private View wannaDoView;

    private View editProfileView;

    private View fastSearchView;

    private View completeSearchView;

    @UiThread
    public SearchPeopleFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an IllegalStateException when the id is missing from the
        // layout or the view has the wrong class; the quoted text names the field in that message.
        target.mTxtPeopleCount = Utils.findRequiredViewAsType(source, R.id.txt_people_count, "field 'mTxtPeopleCount'", TextView.class);
        target.mSearchCriteriaView = Utils.findRequiredViewAsType(source, R.id.search_criteria_view, "field 'mSearchCriteriaView'", SearchCriteriaView.class);
        target.mFlContentContainer = Utils.findRequiredViewAsType(source, R.id.fl_search_content_area, "field 'mFlContentContainer'", ListenOnDispatchLayout.class);
        target.mEditCriteriaPager = Utils.findRequiredViewAsType(source, R.id.pager_edit_search, "field 'mEditCriteriaPager'", ViewPager.class);
        // Views with both a field and a click method are fetched untyped first and then cast
        // separately for the field, because the listener needs the plain View and the field needs
        // the concrete type.
        view = Utils.findRequiredView(source, R.id.txt_back_to_list, "field 'mTxtBackToList' and method 'clickBackToList'");
        target.mTxtBackToList = Utils.castView(view, R.id.txt_back_to_list, "field 'mTxtBackToList'", TextView.class);
        backToListView = view;
        // DebouncingOnClickListener ignores clicks that arrive while a previous click is still
        // being handled, so rapid repeated taps do not all reach the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The anonymous listener captures target, so the fragment stays reachable from
                // this view until unbind clears the listener.
                target.clickBackToList(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_submit_edit, "field 'mTxtSubmitToList' and method 'clickSubmitToList'");
        target.mTxtSubmitToList = Utils.castView(view, R.id.txt_submit_edit, "field 'mTxtSubmitToList'", TextView.class);
        submitEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSubmitToList(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_back_to_main, "field 'mTxtBackToMain' and method 'clickBackToMain'");
        target.mTxtBackToMain = Utils.castView(view, R.id.txt_back_to_main, "field 'mTxtBackToMain'", TextView.class);
        backToMainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBackToMain(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_search_back_main, "field 'mImgBackToMain' and method 'clickBackToMainImg'");
        target.mImgBackToMain = Utils.castView(view, R.id.img_search_back_main, "field 'mImgBackToMain'", ImageView.class);
        backToMainImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBackToMainImg(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_sort_type, "field 'mTxtSort' and method 'clickSortType'");
        target.mTxtSort = Utils.castView(view, R.id.txt_sort_type, "field 'mTxtSort'", TextView.class);
        sortTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Unlike the other handlers, clickSortType is called without the clicked view.
                target.clickSortType();
            }
        });
        target.mImgSort = Utils.findRequiredViewAsType(source, R.id.img_sort_type, "field 'mImgSort'", ImageView.class);
        target.mEditFragmentTablayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mEditFragmentTablayout'", TabCursorLayout.class);
        // mBottomArea, mCompletenessView and mTitleArea are bound as plain View, with no type
        // check.
        target.mBottomArea = Utils.findRequiredView(source, R.id.bottom_area, "field 'mBottomArea'");
        target.mCompletenessView = Utils.findRequiredView(source, R.id.rl_need_complete, "field 'mCompletenessView'");
        target.mSearchListPager = Utils.findRequiredViewAsType(source, R.id.pager_search_list, "field 'mSearchListPager'", ViewPager.class);
        target.mEventTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_event_list, "field 'mEventTabLayout'", TabLayout.class);
        view = Utils.findRequiredView(source, R.id.view_wanna_do, "field 'mBtnViewWannaDo' and method 'clickWannaDo'");
        // Stored as a plain View, so no cast is needed before the listener is attached.
        target.mBtnViewWannaDo = view;
        wannaDoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickWannaDo(v);
            }
        });
        target.mTxtActivityTitle = Utils.findRequiredViewAsType(source, R.id.txt_chose_activity_title, "field 'mTxtActivityTitle'", TextView.class);
        target.mTxtFragmentTitle = Utils.findRequiredViewAsType(source, R.id.txt_fragment_title, "field 'mTxtFragmentTitle'", TextView.class);
        target.mTxtWhatIWant = Utils.findRequiredViewAsType(source, R.id.txt_what_i_want, "field 'mTxtWhatIWant'", TextView.class);
        target.mTitleArea = Utils.findRequiredView(source, R.id.rl_title_area, "field 'mTitleArea'");
        // These last three views are wired to handlers only and assigned to no fragment field;
        // this object's own fields are the references unbind uses to detach them.
        view = Utils.findRequiredView(source, R.id.txt_edit_profile, "method 'clickGoEditProfile'");
        editProfileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickGoEditProfile(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_tab_fast_search, "method 'clickFastSearch'");
        fastSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFastSearch(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_tab_complete_search, "method 'clickCompleteSearch'");
        completeSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCompleteSearch(v);
            }
        });
    }

    /**
     * Undoes the constructor: clears every fragment field it set, removes each click listener, and
     * finally forgets the target.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target null and throws, so each binding must be unbound exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fragment's fields lets the view hierarchy be released while the fragment
        // object itself lives on.
        target.mTxtPeopleCount = null;
        target.mSearchCriteriaView = null;
        target.mFlContentContainer = null;
        target.mEditCriteriaPager = null;
        target.mTxtBackToList = null;
        target.mTxtSubmitToList = null;
        target.mTxtBackToMain = null;
        target.mImgBackToMain = null;
        target.mTxtSort = null;
        target.mImgSort = null;
        target.mEditFragmentTablayout = null;
        target.mBottomArea = null;
        target.mCompletenessView = null;
        target.mSearchListPager = null;
        target.mEventTabLayout = null;
        target.mBtnViewWannaDo = null;
        target.mTxtActivityTitle = null;
        target.mTxtFragmentTitle = null;
        target.mTxtWhatIWant = null;
        target.mTitleArea = null;

        // Removing each listener breaks the link from the view back to the fragment held inside
        // the anonymous listener.
        backToListView.setOnClickListener(null);
        backToListView = null;
        submitEditView.setOnClickListener(null);
        submitEditView = null;
        backToMainView.setOnClickListener(null);
        backToMainView = null;
        backToMainImgView.setOnClickListener(null);
        backToMainImgView = null;
        sortTypeView.setOnClickListener(null);
        sortTypeView = null;
        wannaDoView.setOnClickListener(null);
        wannaDoView = null;
        editProfileView.setOnClickListener(null);
        editProfileView = null;
        fastSearchView.setOnClickListener(null);
        fastSearchView = null;
        completeSearchView.setOnClickListener(null);
        completeSearchView = null;

        // Cleared last, so the check at the top rejects any later unbind call.
        this.target = null;
    }
}
