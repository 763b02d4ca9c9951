/*
 * Builds one ordered list of area codes in two passes, top entries first and then the rest, each
 * pass keeping the resource order, and shows their option names in a plain list. A clicked
 * position maps straight back into codes. The chosen entry's display name and area code go back to
 * the caller with RESULT_OK.
 */
package com.eldavik.im.function.welcome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.network.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the country calling code of a phone number from the server's area codes, the frequent ones
 * first. Returns "display_name" and "code".
 */
public class SelectCountryCodeActivity extends BaseActivity {

    /**
     * Kept in display order; the adapter rows and this list share indices, so both must be filled
     * in the same order.
     */
    private final List<ResourceManager.AreaCode> codes = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_select_country_code;
    }

    @Override
    protected boolean needsToolBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select_country_code_title);
        List<String> labels = new ArrayList<>();
        for (ResourceManager.AreaCode code : ResourceManager.getInstance(this).getAreaCodes()) {
            if (code.top) {
                codes.add(code);
            }
        }
        // The second pass over the same source adds only the non-top entries, so each code appears
        // exactly once; for example, codes A, B (top), C are listed as B, A, C.
        for (ResourceManager.AreaCode code : ResourceManager.getInstance(this).getAreaCodes()) {
            if (!code.top) {
                codes.add(code);
            }
        }
        for (ResourceManager.AreaCode code : codes) {
            labels.add(code.optionName);
        }
        ListView listView = (ListView) findViewById(R.id.country_code_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResourceManager.AreaCode code = codes.get(position);
                Intent data = new Intent();
                data.putExtra("display_name", code.displayName);
                data.putExtra("code", code.areaCode);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
