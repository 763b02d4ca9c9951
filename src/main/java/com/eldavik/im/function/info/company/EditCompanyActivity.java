/*
 * Lets the user build a list of company entries and returns it to the caller as the "result_tag"
 * extra. The list starts from the "content_tag" extra, and new entries go in front. In normal mode
 * the user picks a company in EditInputFragment, which calls setPendingCompany and
 * onCompanyChosen; a second EditInputFragment then takes the position, and onClickHandler adds the
 * entry on done. When "from_tag" marks a senior search, the company input is the first screen, no
 * position step follows, and the result holds only the chosen company. Each input step goes on the
 * back stack, and back with an empty stack returns the list.
 */
package com.eldavik.im.function.info.company;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.RetainedFragment;
import com.eldavik.im.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑公司信息界面，包含编辑公司信息部分
 **/
public final class EditCompanyActivity extends BaseActivity {

    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.toolbar_save)
    TextView toolbarSave;
    /**
     * Not bound by ButterKnife; it is looked up and wired in onCreate and kept hidden.
     */
    ImageView addButton;

    /**
     * Kept newest first and capped at 10 entries by addCompany and onClickHandler.
     */
    private final ArrayList<Company> selectedCompanies = new ArrayList<>();
    private CompanyEditFragment defaultFragment;
    /**
     * The entry being built; setPendingCompany creates it, and setPosition, onClickHandler and
     * finishWithSelection need it to exist.
     */
    private Company newCompany;
    private boolean fromSeniorSearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_company);
        ButterKnife.bind(this);

        List<Company> companies = getIntent().getParcelableArrayListExtra("content_tag");
        if (companies != null && companies.size() > 0) {
            selectedCompanies.addAll(companies);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        defaultFragment = new CompanyEditFragment();
        fromSeniorSearch = "tag_from_senior_search".equals(getIntent().getStringExtra("from_tag"));
        // In senior-search mode the company input replaces the list fragment as the first screen,
        // still under the "main" tag.
        RetainedFragment initialFragment = defaultFragment;
        if (fromSeniorSearch) {
            initialFragment = EditInputFragment.newCompanyInput();
        }
        addButton = (ImageView) findViewById(R.id.img_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCompanySearch();
            }
        });
        addButton.setVisibility(View.GONE);
        if (fromSeniorSearch) {
            showCompanyHint();
        }
        // The "main" tag is how onClickHandler finds the list fragment again after popping the
        // input steps.
        ft.replace(R.id.content, initialFragment, "main");
        ft.setCustomAnimations(R.anim.welcome_fragment_enter, R.anim.welcome_fragment_exit,
                R.anim.welcome_fragment_pop_enter, R.anim.welcome_fragment_pop_exit);
        ft.commit();
    }

    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back first unwinds the input steps; only with an empty back stack does it finish and
        // hand back the current list.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("result_tag", selectedCompanies));
            finish();
        }
    }

    public void onClickHandler(View v) {
        // Expects the position input fragment to be showing, because its text becomes the pending
        // entry's position.
        EditInputFragment inputFragment = (EditInputFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (!fromSeniorSearch) {//来自冲浪搜索的，没有position嵌套层级
            setPosition(inputFragment.getInputText());
        }
        // Pops every input step synchronously, so the "main" fragment is back in place before it
        // is refreshed below.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < backStackEntryCount; i++) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        findViewById(R.id.toolbar_save).setVisibility(View.GONE);
        // With 10 entries already present, a toast is shown and the pending entry is dropped.
        if (selectedCompanies != null && selectedCompanies.size() >= 10) {
            Toast.makeText(this, R.string.edit_info_add_company_max, Toast.LENGTH_SHORT).show();
        } else {
            // Duplicates are judged by containsCompany, which compares name and position, not by
            // Company.equals.
            if (!containsCompany(selectedCompanies, newCompany)) {
                selectedCompanies.add(0, newCompany);
            } else {
                Toast.makeText(this, R.string.edit_info_add_same_company, Toast.LENGTH_SHORT).show();
            }
        }
        CompanyEditFragment companyFragment = (CompanyEditFragment) getSupportFragmentManager().findFragmentByTag("main");
        companyFragment.refreshCompanies();
    }

    /**
     * 根据情况尝试添加公司信息，Tag名称+职位标识相同，则不再进行添加
     */
    public boolean addCompany(Company company) {
        boolean added;
        // Same cap and duplicate rules as onClickHandler, but for a given entry, and it reports
        // whether the entry was added.
        if (selectedCompanies != null && selectedCompanies.size() >= 10) {
            Toast.makeText(this, R.string.edit_info_add_company_max, Toast.LENGTH_SHORT).show();
            added = false;
        } else {
            if (!containsCompany(selectedCompanies, company)) {
                selectedCompanies.add(0, company);
                added = true;
            } else {
                Toast.makeText(this, R.string.edit_info_add_same_company, Toast.LENGTH_SHORT).show();
                added = false;
            }
        }
        return added;
    }

    /**
     * 完成编辑，返回调用页面，返回结果
     */
    public void finishWithSelection() {
        // A senior search keeps only the newly chosen company, so the result always holds exactly
        // one entry.
        if (fromSeniorSearch) {
            //由搜索入口进来的，清除其它的，只留最新的一个
            selectedCompanies.clear();
            selectedCompanies.add(0, newCompany);
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("result_tag", selectedCompanies));
            finish();
        } else {
            // In normal mode finishing behaves like pressing done on the position step.
            onClickHandler(toolbarSave);
        }
    }

    public boolean isFromSeniorSearch() {
        return fromSeniorSearch;
    }

    /**
     * Matches on getName, which may trigger the tag lookup, and on position; TextUtils.equals
     * treats two nulls as equal, so an empty pending position matches an entry whose position is
     * null.
     */
    private boolean containsCompany(List<Company> companies, Company company) {
        boolean contains = false;
        for (Company next : companies) {
            if (TextUtils.equals(company.getName(), next.getName()) && TextUtils.equals(company.position, next.position)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    public void showCompanyTitle() {
        toolbarTitle.setText(R.string.info_company);
    }

    void showCompanyHint() {
        toolbarTitle.setText(R.string.edit_info_company_hint);
        addButton.setVisibility(View.GONE);
    }

    void showPositionTitle() {
        toolbarTitle.setText(R.string.edit_info_title_position_add);
    }

    List<Company> getSelectedCompanies() {
        return selectedCompanies;
    }

    void setPendingCompany(String companyName, int tagId) {
        if (!StringUtils.isEmpty(companyName)) {
            // Removes the "(新公司)" suffix that the suggestion list adds to its new-company row, so
            // "X(新公司)" is stored as "X".
            companyName = companyName.replace("(新公司)", "");
        }
        newCompany = new Company();
        newCompany.setName(companyName);
        newCompany.tag_id = tagId;
    }

    void setPosition(String position) {
        newCompany.position = position;
    }

    /**
     * Goes on the back stack, so back returns to the list.
     */
    void showCompanySearch() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.welcome_fragment_enter, R.anim.welcome_fragment_exit,
                R.anim.welcome_fragment_pop_enter, R.anim.welcome_fragment_pop_exit);
        ft.replace(R.id.content, EditInputFragment.newCompanyInput());
        ft.addToBackStack(null);
        ft.commit();
        showCompanyHint();
    }

    /**
     * Senior search ends at the company choice; otherwise a position step is pushed on the back
     * stack and the done button appears.
     */
    void onCompanyChosen() {
        if (fromSeniorSearch) {
            finishWithSelection();
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.welcome_fragment_enter, R.anim.welcome_fragment_exit,
                    R.anim.welcome_fragment_pop_enter, R.anim.welcome_fragment_pop_exit);
            ft.replace(R.id.content, EditInputFragment.newPositionInput());
            ft.addToBackStack(null);
            ft.commit();
            showPositionTitle();
            showDoneButton();
        }
    }

    /**
     * This is the view whose visibility onClickHandler resets to gone once the entry is handled.
     */
    void showDoneButton() {
        TextView finish = (TextView) findViewById(R.id.toolbar_save);
        finish.setText(R.string.daily_test_share_done);
        finish.setVisibility(View.VISIBLE);
    }
}
