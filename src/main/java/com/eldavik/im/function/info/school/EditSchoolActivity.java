/*
 * Hosts the school-list editor. It keeps the working list of School entries passed in and shows
 * either the edit fragment or the search fragment in R.id.content. When the user leaves, it hands
 * the list back as RESULT_OK. The fragments read and change the list through getSchools, addSchool
 * and returnSelection. In search mode the first pick ends the activity; otherwise the search
 * screen is pushed on the back stack and popped after a pick.
 */
package com.eldavik.im.function.info.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RetainedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改学校信息
 */
public final class EditSchoolActivity extends com.eldavik.im.core.component.BaseActivity {
    /**
     * This is the working copy returned under "result_tag". New and re-added entries go to the
     * front.
     */
    private final ArrayList<School> schoolList = new ArrayList<>();
    ImageView addButton;
    private boolean fromSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_company);

        List<School> schools = getIntent().getParcelableArrayListExtra("content_tag");
        if (schools != null && schools.size() > 0) {
            schoolList.addAll(schools);
        }
        fromSearch = getIntent().getBooleanExtra("intent_tag_from_search", false);
        // The intent flag chooses the first screen. It is committed under the tag "main" so that
        // returnSelection can find it later.
        final RetainedFragment fragment = fromSearch ? new SchoolSearchFragment() : new SchoolEditFragment();
        addButton = (ImageView) findViewById(R.id.img_add);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is capped at 10 schools; at 10 or more, a toast is shown instead.
                if (schoolList != null && schoolList.size() < 10) {
                    showSchoolSearch();
                } else {
                    Toast.makeText(EditSchoolActivity.this, "不能添加更多了", Toast.LENGTH_SHORT).show();
                }
            }
        });

        addButton.setVisibility(View.GONE);

        if (fromSearch) {
            showAddTitle();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, fragment, "main");
        ft.setCustomAnimations(R.anim.welcome_fragment_enter, R.anim.welcome_fragment_exit,
                R.anim.welcome_fragment_pop_enter, R.anim.welcome_fragment_pop_exit);
        ft.commit();
    }

    public void onClick(View view) {
        onBackPressed();
    }

    /**
     * 有子界面时先返回上一界面，否则带回学校列表并结束
     */
    @Override
    public void onBackPressed() {
        // Any search screen on the back stack is popped first. Only an empty stack returns the
        // list and finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            Intent intent = new Intent().putParcelableArrayListExtra("result_tag", schoolList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    void showDefaultTitle() {
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.info_school);
    }

    void showAddTitle() {
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.edit_info_title_school_add);
        addButton.setVisibility(View.GONE);
    }

    List<School> getSchools() {
        return schoolList;
    }

    /**
     * A school already present, by School.equals, is moved to the front, a toast is shown and
     * false is returned. A new school is inserted at index 0 and true is returned. Either way, the
     * school ends up first.
     */
    boolean addSchool(School school) {
        boolean added = true;
        if (schoolList.contains(school)) {
            schoolList.remove(school);
            schoolList.add(0, school);
            added = false;
            Toast.makeText(EditSchoolActivity.this, R.string.edit_profile_school_same, Toast.LENGTH_SHORT).show();
        } else {
            schoolList.add(0, school);
        }

        return added;
    }

    /**
     * 显示学校搜索界面
     */
    void showSchoolSearch() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.welcome_fragment_enter, R.anim.welcome_fragment_exit,
                R.anim.welcome_fragment_pop_enter, R.anim.welcome_fragment_pop_exit);
        // The fragment is added to the back stack so that a back press, or the pop in
        // returnSelection, restores the "main" fragment.
        ft.replace(R.id.content, new SchoolSearchFragment());
        ft.addToBackStack(null);
        ft.commit();
        showAddTitle();
    }

    public boolean isFromSearch() {
        return fromSearch;
    }

    void returnSelection() {
        if (fromSearch) {
            // In search mode, a pick ends the whole activity with the updated list.
            Intent intent = new Intent().putParcelableArrayListExtra("result_tag", schoolList);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The immediate pop makes the "main" fragment current again before it is looked up and
            // refreshed. The cast holds because "main" is a SchoolEditFragment whenever fromSearch
            // is false.
            getSupportFragmentManager().popBackStackImmediate();
            showDefaultTitle();
            ((SchoolEditFragment) getSupportFragmentManager().findFragmentByTag("main")).refreshSchools();
        }
    }
}
