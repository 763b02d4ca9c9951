/*
 * Lets the user pick interest tags of one category from a list, and always returns the pick to the
 * caller. The category comes from the "tag_type" extra and the already chosen ids from
 * "content_tag". The category's tag map from ConfigManager and those ids feed
 * InterestSelectAdapter. Every call to finish, including the one from the toolbar back button,
 * sends back the category and the adapter's selected ids with RESULT_OK.
 */
package com.eldavik.im.function.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.function.info.adapter.InterestSelectAdapter;

import java.util.ArrayList;
import java.util.Map;

public class SelectInterestActivity extends BaseActivity implements View.OnClickListener {
    private TagType tagType;
    private ListView interestList;
    private ArrayList<Integer> selectedIds;
    private InterestSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_interest);

        interestList = (ListView) findViewById(R.id.interest_list);
        // The category extra must be present, since updateTitle switches on it.
        tagType = (TagType) (getIntent().getSerializableExtra("tag_type"));
        selectedIds = getIntent().getIntegerArrayListExtra("content_tag");
        if (selectedIds == null) {
            selectedIds = new ArrayList<Integer>();
        }

        // The title depends on tagType, so this call has to follow the line that reads it.
        updateTitle();

        // The tag map for this category as held by ConfigManager; it goes to the adapter together
        // with the chosen ids.
        Map config = ConfigManager.getInstance().getTags(tagType);

        adapter = new InterestSelectAdapter(selectedIds, config);

        interestList.setAdapter(adapter);
    }

    private void updateTitle() {
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        String title = "";
        // Categories without a case leave the title empty.
        switch (tagType) {
            case TAG_TYPE_FOOD:
                title = getString(R.string.info_food);
                break;
            case TAG_TYPE_LIFE:
                title = getString(R.string.info_life);
                break;
            case TAG_TYPE_PETS:
                title = getString(R.string.info_pets);
                break;
            case TAG_TYPE_SPORT:
                title = getString(R.string.info_sports);
                break;
            case TAG_TYPE_TRAVEL:
                title = getString(R.string.info_trip);
                break;
        }
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("tag_type", tagType);
        intent.putIntegerArrayListExtra("result_tag", adapter.getSelectedIds());
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
