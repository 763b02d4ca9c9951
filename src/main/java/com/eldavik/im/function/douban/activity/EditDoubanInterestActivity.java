/*
 * Shows one category of Douban interest items in a grid and returns the edited list to the caller.
 * The category arrives as an int extra (0 book, 1 movie, 2 music) and the items as a parcelable
 * list. initData builds the adapter over that list, and initViews sets the title and the image
 * ratio for the category. Items returned with request code 1 are put at the front of the list. The
 * toolbar edit button toggles the adapter's edit mode and the delete button, and the back button
 * hands interestItems and the type back with RESULT_OK.
 */
package com.eldavik.im.function.douban.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.function.douban.adapter.DoubanInterestAdapter;

import java.util.ArrayList;

public class EditDoubanInterestActivity extends BaseActivity implements View.OnClickListener {
    private View backButton;
    private TextView editButton;
    private TextView titleView;
    private View deleteButton;
    private GridView gridView;

    DoubanInterestAdapter interestAdapter;
    ArrayList<UserInfoResponseModel.DoubanResponseModel> interestItems;
    /**
     * Only 0, 1 and 2 are recognised; any other value leaves the type label empty, the title unset
     * and the image ratio at the adapter's default.
     */
    int doubanType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_douban_interest);

        initData();
        initViews();
    }
    private void initData() {
        doubanType = getIntent().getIntExtra("douban_type", 0);
        // The same reference is handed to the adapter, grown in onActivityResult and returned by
        // the back button.
        interestItems = getIntent().getParcelableArrayListExtra("douban_item_list");

        // Stays empty when doubanType is outside 0–2, so the adapter then receives an empty label.
        String typeStr = "";
        switch (doubanType) {
            case 0:
                typeStr = getString(R.string.douban_type_book);
                break;
            case 1:
                typeStr = getString(R.string.douban_type_movie);
                break;
            case 2:
                typeStr = getString(R.string.douban_type_music);
                break;
            default:
                break;
        }
        interestAdapter = new DoubanInterestAdapter(this, typeStr);
        interestAdapter.setItems(interestItems);
    }

    private void initViews() {
        backButton = findViewById(R.id.toolbar_back);
        editButton = (TextView) findViewById(R.id.toolbar_edit);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        deleteButton = findViewById(R.id.btn_delete);
        gridView = (GridView) findViewById(R.id.douban_grid_view);

        switch (doubanType) {
            case 0:
                titleView.setText(getString(R.string.douban_love, getString(R.string.douban_type_book)));
                // Books and movies pass the ratio 3 and 4, music passes 1 and 1.
                interestAdapter.setImageRatio(3.0F, 4.0F);
                break;
            case 1:
                titleView.setText(getString(R.string.douban_love, getString(R.string.douban_type_movie)));
                interestAdapter.setImageRatio(3.0F, 4.0F);
                break;
            case 2:
                titleView.setText(getString(R.string.douban_love, getString(R.string.douban_type_music)));
                interestAdapter.setImageRatio(1.0F, 1.0F);
                break;
            default:
                break;
        }

        gridView.setAdapter(interestAdapter);
        gridView.setOnItemClickListener(new InterestItemClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    UserInfoResponseModel.DoubanResponseModel doubanResponseModel =
                            data.getParcelableExtra("result_tag");
                    // contains uses the model's equals, so a repeat is not added twice. For
                    // example, [A, B] plus result C becomes [C, A, B], while result A leaves [A,
                    // B]. The grid is refreshed in both cases.
                    if (!interestItems.contains(doubanResponseModel)) {
                        interestItems.add(0, doubanResponseModel);
                    }
                    // Passing the list again and then notifying redraws the grid with any new item
                    // in first position.
                    interestAdapter.setItems(interestItems);
                    interestAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                // The result carries the whole current list under "result_tag" together with the
                // type, so the caller can tell which category came back.
                Intent dataIntent = new Intent();
                dataIntent.putParcelableArrayListExtra("result_tag", interestItems);
                dataIntent.putExtra("douban_type", doubanType);
                setResult(RESULT_OK, dataIntent);
                finish();
                break;
            case R.id.toolbar_edit:
                // The adapter's own edit flag decides the direction. Entering edit mode shows the
                // done label and the delete button; leaving it restores the edit label and removes
                // the delete button from layout with GONE.
                if (!interestAdapter.isEditMode()) {
                    interestAdapter.setEditMode(true);
                    interestAdapter.notifyDataSetChanged();
                    editButton.setText(R.string.action_info_done);
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    interestAdapter.setEditMode(false);
                    interestAdapter.notifyDataSetChanged();
                    editButton.setText(R.string.action_info_edit);
                    deleteButton.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_delete:
                // The adapter decides which items are removed; the grid is redrawn afterwards.
                interestAdapter.deleteSelected();
                interestAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
