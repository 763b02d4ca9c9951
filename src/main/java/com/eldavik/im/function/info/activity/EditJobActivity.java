/*
 * Shows the occupation list for picking a profile job and returns the pick to the caller. onCreate
 * first builds the list from ConfigManager's occupation tags, then reads the endorsement from the
 * intent and fills the endorsement area from it. Tapping that area parses the endorsement value as
 * a tag id, looks up its text in the user-occupation tag map, and finishes with that text and id
 * as the result. In multi-select mode the chosen ids are returned on back instead. Intent extras
 * decide the mode, the starting selection and whether an empty choice is appended.
 */
package com.eldavik.im.function.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.GetCertificationResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.network.config.model.OccupationTagModel;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.info.adapter.EditJobListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑职业页面
 */
public class EditJobActivity extends BaseActivity implements View.OnClickListener {

    /*==================================================
     * 成员变量
     * =================================================*/

    private RecyclerView recyclerView;

    /**
     * Private copy of the configured occupation tags, so appending the empty option never alters
     * the list ConfigManager handed out.
     */
    private List<OccupationTagModel> occupations;

    private EditJobListAdapter adapter;

    private RelativeLayout endorseArea;
    private TextView endorseTitle, endorseValue, endorseCount;

    /**
     * Comes from the "endorse_info" extra; its value must parse as an int tag id for the area to
     * show a value or to confirm.
     */
    private GetCertificationResponse.CertificationValueLevelModel endorseInfo;

    private CommonTagModel selectedTag = null;

    /*==================================================
     * 复写父类
     * =================================================*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_occupations);

        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.info_job));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initList();
        // Must run before updateEndorseArea, which reads endorseInfo and the endorsement views
        // assigned here.
        initEndorseViews();
        updateEndorseArea();
    }

    private void initEndorseViews() {
        endorseArea = (RelativeLayout) findViewById(R.id.rl_last_endorse_area);
        endorseTitle = (TextView) findViewById(R.id.txt_endorse_title);
        endorseValue = (TextView) findViewById(R.id.txt_endorse_value);
        endorseCount = (TextView) findViewById(R.id.txt_endorse_count);
        findViewById(R.id.ll_back_content_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmEndorse();
            }
        });

        // Once hidden here the area stays hidden, because nothing later makes it visible again;
        // updateEndorseArea still fills its texts.
        if (getIntent().getBooleanExtra("from_search", false)) {
            endorseArea.setVisibility(View.GONE);
        }
        endorseInfo = (GetCertificationResponse.CertificationValueLevelModel) getIntent().getSerializableExtra("endorse_info");
        if (endorseInfo == null) {
            endorseArea.setVisibility(View.GONE);
        }
    }

    /*==================================================
     * 内部方法
     * =================================================*/
    private void confirmEndorse() {
        // A null endorsement, a non-numeric value, or an id missing from the tag map all land in
        // the catch, so no result is set and the screen stays open. A missing id fails because the
        // lookup gives null and reading its value throws. Example: value "12" returns result_tag
        // as tag 12's text and result_tag_id 12.
        try {
            int endorseId = Integer.parseInt(endorseInfo.value);
            Intent data = new Intent();
            data.putExtra("result_tag", getTagValue(endorseId));
            data.putExtra("result_tag_id", endorseId);
            setResult(RESULT_OK, data);
            finish();
            // Runs after finish(), which only schedules the close.
            ReportManager.getInstance().newBuilder().category("certification").action("edit_profile_certificate_backup").report();
        } catch (Exception e) {
        }
    }

    private void updateEndorseArea() {
        if (endorseInfo == null) {
            endorseArea.setVisibility(View.GONE);
        } else {
            endorseTitle.setText(getString(R.string.endorse_actvity_endorse_title, getString(R.string.info_job)));
            try {
                // A value that is not an int, or that has no tag, hides the whole area; the count
                // text below is still set.
                int endorseId = Integer.parseInt(endorseInfo.value);
                endorseValue.setText(getTagValue(endorseId));
            } catch (Exception e) {
                endorseArea.setVisibility(View.GONE);
            }
            String confirmCount = getString(R.string.profile_authentication_detail_content, endorseInfo.up_count, endorseInfo.down_count);
            endorseCount.setText(confirmCount);
        }
    }

    /**
     * An unknown id yields a null tag, and reading its value then throws NullPointerException,
     * which both callers catch.
     */
    private String getTagValue(int id) throws IllegalArgumentException {
        CommonTagModel tag = ConfigManager.getInstance().getTagMap(TagType.TAG_TYPE_USER_OCCUPATIONS)
                .get(new Integer(id));

        return tag.value;
    }

    private void initList() {
        occupations = ConfigManager.getInstance().getOccupationTags();
        // A null config list becomes an empty list; otherwise a shallow copy is taken so the add
        // below stays local.
        if (occupations == null) {
            occupations = new ArrayList<OccupationTagModel>();
        } else {
            occupations = new ArrayList<>(occupations);
        }
        if (getIntent().getBooleanExtra("add_empty_option", false)) {
            // The empty choice gets id 0 and a label made of the null-option name followed by the
            // job label, and it goes last in the list.
            OccupationTagModel emptyOccupation = new OccupationTagModel();
            emptyOccupation.value = getString(R.string.criteria_null_option_name) + getString(R.string.info_job);
            emptyOccupation.id = 0;
            occupations.add(emptyOccupation);
        }
        adapter = new EditJobListAdapter(this, occupations);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // multi_select_tag chooses between seeding the adapter with an id list (multi_select_list)
        // or with one id (content_tag, -1 when absent).
        boolean mode = getIntent().getBooleanExtra("multi_select_tag", false);
        adapter.setSelectMode(mode);
        if (mode) {
            adapter.setSelectedIds(getIntent().getIntegerArrayListExtra("multi_select_list"));
        } else {
            int defaultIntValue = getIntent().getIntExtra("content_tag", -1);
            adapter.setSelectedId(defaultIntValue);
        }
    }


    /*==================================================
     * 事件回调
     * =================================================*/

    @Override
    public void onBackPressed() {
        // Only multi-select mode returns a result here, taken from the adapter's current ids;
        // single-select mode sets none on back.
        if (adapter.isSelectMode()) {
            final Intent data = new Intent();
            data.putIntegerArrayListExtra("multi_select_list", adapter.getSelectedIds());
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Toolbar back goes through onBackPressed so that multi-select results are still returned.
        switch (v.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
    }
}
