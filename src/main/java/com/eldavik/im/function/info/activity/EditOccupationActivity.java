/*
 * Shows the occupation tag list for editing a profile occupation and returns the choice to the
 * caller. onCreate fills the list from the occupation tag map, then reads the endorsement from the
 * intent and shows its value and vote counts. Tapping the endorsement area returns the endorsed
 * occupation's text and id and closes the screen. In multi-select mode the selected ids are
 * returned on back instead.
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
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.info.adapter.EditOccupationListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 编辑职业页面
 */
public class EditOccupationActivity extends BaseActivity implements View.OnClickListener {

    /*==================================================
     * 成员变量
     * =================================================*/

    private RecyclerView recyclerView;

    /**
     * Built fresh from the map's values, so appending the empty option never touches the config
     * map.
     */
    private List<CommonTagModel> occupations;

    private EditOccupationListAdapter adapter;

    private RelativeLayout endorseArea;
    private TextView endorseTitle, endorseValue, endorseCount;

    private GetCertificationResponse.CertificationValueLevelModel endorseInfo;

    /*==================================================
     * 复写父类
     * =================================================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_job);

        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.info_occupation));

        recyclerView = (RecyclerView) findViewById(R.id.info_edit_lv_job);
        initOccupations();
        initEndorseArea();
        updateEndorseArea();
    }

    /*==================================================
     * 内部方法
     * =================================================*/

    private void initOccupations() {
        occupations = new ArrayList<>();
        Map<Integer, CommonTagModel> tags = ConfigManager.getInstance().getTagMap(TagType.TAG_TYPE_OCCUPATION);
        // Entries appear in the map's key-set iteration order, and that is the order the list
        // shows.
        for (Integer key : tags.keySet()) {
            occupations.add(tags.get(key));
        }
        if (getIntent().getBooleanExtra("add_empty_option", false)) {
            // Optional empty choice with id 0, appended last; 0 is also the content_tag fallback
            // below, so a missing extra selects it.
            CommonTagModel emptyOccupation = new CommonTagModel();
            emptyOccupation.value = getString(R.string.criteria_null_option_name) + getString(R.string.criteria_occupation);
            emptyOccupation.id = 0;
            occupations.add(emptyOccupation);
        }
        adapter = new EditOccupationListAdapter(this, occupations);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // multi_select_tag chooses between an id list from multi_select_list and a single id from
        // content_tag.
        boolean mode = getIntent().getBooleanExtra("multi_select_tag", false);
        adapter.setSelectMode(mode);
        if (mode) {
            adapter.setSelectedIds(getIntent().getIntegerArrayListExtra("multi_select_list"));
        } else {
            int defaultIntValue = getIntent().getIntExtra("content_tag", 0);
            adapter.setSelectedId(defaultIntValue);
        }
    }

    private void initEndorseArea() {
        endorseArea = (RelativeLayout) findViewById(R.id.rl_last_endorse_area);
        endorseTitle = (TextView) findViewById(R.id.txt_endorse_title);
        endorseValue = (TextView) findViewById(R.id.txt_endorse_value);
        endorseCount = (TextView) findViewById(R.id.txt_endorse_count);
        // Once hidden here the area stays hidden, because nothing later makes it visible;
        // updateEndorseArea still fills its texts.
        if (getIntent().getBooleanExtra("from_search", false)) {
            endorseArea.setVisibility(View.GONE);
        }
        endorseInfo = (GetCertificationResponse.CertificationValueLevelModel) getIntent().getSerializableExtra("endorse_info");
        if (endorseInfo == null) {
            endorseArea.setVisibility(View.GONE);
        }

        // The listener is set even when there is no endorsement; confirmEndorse then throws on
        // endorseInfo, and its catch leaves the screen open.
        findViewById(R.id.ll_back_content_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmEndorse();
            }
        });
    }

    private void confirmEndorse() {
        // A non-int value, or an id missing from the map, ends in the catch with no result set; a
        // missing id fails because the lookup gives null and reading value throws. Example: value
        // "7" returns result_tag as tag 7's text and result_tag_id 7.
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
        if (endorseInfo != null) {
            endorseTitle.setText(getString(R.string.endorse_actvity_endorse_title, getString(R.string.info_occupation)));
            // A failure here only leaves the value text unchanged; the area stays visible and the
            // counts are still set.
            try {
                int endorseId = Integer.parseInt(endorseInfo.value);
                endorseValue.setText(getTagValue(endorseId));
            } catch (Exception e) {
            }
            String confirmCount = getString(R.string.profile_authentication_detail_content, endorseInfo.up_count, endorseInfo.down_count);
            endorseCount.setText(confirmCount);
        }
    }

    /**
     * Uses the same map the list is built from; an unknown id gives a null tag and a
     * NullPointerException.
     */
    private String getTagValue(int id) throws IllegalArgumentException {
        CommonTagModel tag = ConfigManager.getInstance().getTagMap(TagType.TAG_TYPE_OCCUPATION)
                .get(new Integer(id));

        return tag.value;
    }

    /*==================================================
     * 事件回调
     * =================================================*/

    @Override
    public void onBackPressed() {
        // Only multi-select mode sets a result on back; single-select sets none here.
        if (adapter.isSelectMode()) {
            final Intent data = new Intent();
            data.putIntegerArrayListExtra("multi_select_list", adapter.getSelectedIds());
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Toolbar back goes through onBackPressed so that multi-select results are returned.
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
