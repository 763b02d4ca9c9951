/*
 * Screen for searching one Douban category (book, movie or music), chosen by the "search_type"
 * extra. onCreate inflates the layout and then calls initData, which picks the category and builds
 * the API client and the list adapter. initViews then binds that adapter to the list, writes the
 * category into the toolbar title and the search hint, and attaches key and item-click listener
 * objects that are each given this activity. initData must run first because initViews switches on
 * searchType and hands searchAdapter to the list.
 */
package com.eldavik.im.function.douban.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.network.douban.DoubanApi;
import com.eldavik.im.core.network.douban.model.DoubanType;
import com.eldavik.im.function.douban.adapter.DoubanSearchAdapter;

public class DoubanSearchActivity extends BaseActivity implements View.OnClickListener {
    private View backButton;
    private TextView titleView;
    /**
     * Package-private rather than private, like searchType, searchAdapter and doubanApi, so other
     * classes in this package can reach it.
     */
    EditText searchText;
    private ListView resultList;

    DoubanType searchType;
    DoubanSearchAdapter searchAdapter;
    DoubanApi doubanApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_douban_search);

        initData();
        initViews();
    }

    private void initData() {
        // A missing extra gives null, so the search falls back to books; a Serializable of another
        // type would fail the cast.
        searchType = (DoubanType) getIntent().getSerializableExtra("search_type");
        if (searchType == null) {
            searchType = DoubanType.Book;
        }

        doubanApi = new DoubanApi(this);
        searchAdapter = new DoubanSearchAdapter(this);
    }

    private void initViews() {
        backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        searchText = (EditText) findViewById(R.id.search_text);
        resultList = (ListView) findViewById(R.id.search_list);
        resultList.setAdapter(searchAdapter);

        // Each branch formats the same douban_search string with the category name, and the hint
        // is that text plus "...". An enum value not listed leaves the title and hint as the
        // layout set them.
        switch (searchType) {
            case Book:
                titleView.setText(getString(R.string.douban_search, getString(R.string.douban_type_book)));
                searchText.setHint(getString(R.string.douban_search, getString(R.string.douban_type_book)) + "...");
                break;
            case Movie:
                titleView.setText(getString(R.string.douban_search, getString(R.string.douban_type_movie)));
                searchText.setHint(getString(R.string.douban_search, getString(R.string.douban_type_movie)) + "...");
                break;
            case Music:
                titleView.setText(getString(R.string.douban_search, getString(R.string.douban_type_music)));
                searchText.setHint(getString(R.string.douban_search, getString(R.string.douban_type_music)) + "...");
                break;
            default:
                break;
        }

        // Attached only after the adapter and texts are in place; each listener receives this
        // activity as its only argument.
        searchText.setOnKeyListener(new SearchKeyListener(this));
        resultList.setOnItemClickListener(new SearchItemClickListener(this));
    }

    /**
     * Only the back view's id is handled; the back view is given this listener in initViews.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            default:
                break;
        }
    }
}
