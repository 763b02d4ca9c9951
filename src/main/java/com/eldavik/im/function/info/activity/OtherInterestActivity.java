/*
 * Manages a user's custom interest tags and returns the selected names as "result_tag". It shows
 * the tags passed in as "content_tag" and lets the user toggle them or add new ones. interests is
 * the full list behind the adapter, while selectedInterests tracks which names are selected; both
 * start with every incoming tag. A new tag must pass hasValidInput and a limit of ten before it is
 * added to both lists and to the adapter.
 */
package com.eldavik.im.function.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.util.InputMethodUtils;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.info.adapter.InterestTagAdapter;
import com.eldavik.im.publics.widget.TextLengthWatcher;
import com.eldavik.im.publics.widget.recycler.DragSwipeCallback;

import java.util.ArrayList;

public class OtherInterestActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private RecyclerView interestList;
    /**
     * All tags shown, both incoming ones and any added here; the adapter's toggle callback gives
     * indexes into this list.
     */
    private ArrayList<String> interests;
    /**
     * Selected tag names, starting as a copy of interests, so every incoming tag counts as
     * selected until it is toggled off.
     */
    private ArrayList<String> selectedInterests;
    private InterestTagAdapter interestAdapter;
    private TextView addButton;
    private EditText inputEdit;
    private TextLengthWatcher textWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_interest);

        interestList = (RecyclerView) findViewById(R.id.interest_list);

        addButton = (TextView) findViewById(R.id.info_btn_interest_add);
        inputEdit = (EditText) findViewById(R.id.info_et_add_interest);

        // 20 is the length limit passed to the watcher. The empty listener below greys the add
        // button while the field is empty and uses the highlight colour otherwise.
        textWatcher = new TextLengthWatcher(this, 20, inputEdit);
        textWatcher.setEmptyListener(new TextLengthWatcher.OnEmptyStateListener() {
            @Override
            public void onEmptyChanged(boolean isEmpty) {
                if (isEmpty) {
                    addButton.setTextColor(getResources().getColor(R.color.main_divider_color_grey));
                } else {
                    addButton.setTextColor(getResources().getColor(R.color.dialog_centain_color));
                }
            }
        });
        inputEdit.addTextChangedListener(textWatcher);
        addButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.info_others_interest);

        selectedInterests = new ArrayList<String>();
        interests = getIntent().getStringArrayListExtra("content_tag");
        // A missing extra becomes an empty list, so later add and size calls still work.
        if (interests == null) {
            interests = new ArrayList<String>();
        }

        selectedInterests.addAll(interests);

        interestAdapter = new InterestTagAdapter(interests);
        interestAdapter.setListener(new InterestTagAdapter.OnTagToggleListener() {
            @Override
            public void onToggle(int index, boolean toggledOn) {
                // Toggling adds or removes by name, so when names are duplicated, removal takes
                // out the first matching entry.
                if (toggledOn) {
                    selectedInterests.add(interests.get(index));
                } else {
                    if (interests.contains(interests.get(index))) {
                        selectedInterests.remove(interests.get(index));
                    }
                }
            }
        });
        interestList.setLayoutManager(new LinearLayoutManager(this));
        interestList.setAdapter(interestAdapter);
        ItemTouchHelper.Callback cb = new DragSwipeCallback(interestAdapter, false, false);
        new ItemTouchHelper(cb).attachToRecyclerView(interestList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                Intent resultIntent = new Intent();
                // Returns the selected names in the order they were selected or added, not in
                // display order.
                resultIntent.putStringArrayListExtra("result_tag", selectedInterests);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;

            case R.id.info_btn_interest_add: {
                if (hasValidInput()) {
                    // The limit counts all tags, selected or not: with ten tags present, trying to
                    // add an eleventh only shows a toast.
                    if (interests.size() < 10) {
                        interests.add(inputEdit.getText().toString().trim());
                        interestAdapter.addItem(inputEdit.getText().toString().trim());
                        selectedInterests.add(inputEdit.getText().toString().trim());
                        // Clearing the field lets the next tag be typed straight away and resets
                        // the add button colour through the empty listener.
                        inputEdit.setText("");
                    } else {
                        Toast.makeText(this, R.string.tag_max_limit, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Returns false when the trimmed input is empty or made only of spaces, newlines and tabs. For
     * example, "  " trims to "" and gives false, while " a b " gives true.
     */
    private boolean hasValidInput() {
        String input = inputEdit.getText().toString().trim();
        boolean allBlankChar = true;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            switch (c) {
                case ' ':
                case '\n':
                case '\t':
                    break;
                default:
                    allBlankChar = false;
            }
        }
        return allBlankChar ? false : true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodUtils.hideSoftInput(this, inputEdit);
    }
}
