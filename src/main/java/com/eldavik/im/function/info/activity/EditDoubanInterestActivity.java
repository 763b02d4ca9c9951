/*
 * Screen for viewing and editing a user's liked Douban items of one type. The list and the type
 * code arrive in the intent and are shown in a three-column grid. An edit toggle turns on
 * long-press drag reordering, the delete button and the drag hint. "Add new" opens
 * DoubanSearchActivity with request code 1 and the current items, and its result replaces the
 * list. Back returns the adapter's current items and the type code with RESULT_OK.
 */
package com.eldavik.im.function.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.network.douban.model.DoubanType;
import com.eldavik.im.function.info.adapter.DoubanEditAdapter;
import com.eldavik.im.publics.widget.recycler.DragSwipeCallback;
import com.eldavik.im.publics.widget.recycler.SpacingItemDecoration;

import java.util.ArrayList;

public class EditDoubanInterestActivity extends BaseActivity implements View.OnClickListener {
  private TextView titleView;
  private TextView editView;
  private TextView addNewText;
  private View backView;
  private View emptyView;
  private TextView emptyText;
  private View dragHintView;
  private View deleteButton;
  private RecyclerView recyclerView;
  private DoubanEditAdapter adapter;
  // 0 book, 1 movie, 2 music, 3 game
  private int doubanType;

  private ArrayList<UserInfoResponseModel.DoubanResponseModel> items;
  /**
   * Kept so the edit toggle can turn long-press dragging on and off.
   */
  private DragSwipeCallback touchCallback;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_douban_interest);
    initData();
    onLoadData();
  }

  private void initData() {
    // A missing extra defaults to 0.
    doubanType = getIntent().getIntExtra("douban_type", 0);
    items = getIntent().getParcelableArrayListExtra("douban_item_list");
    if (items == null) {
      items = new ArrayList<>();
    }
    adapter = new DoubanEditAdapter(this);
    // The adapter starts with the list from the intent, or an empty list when none was passed.
    adapter.setData(items);
  }
  @Override
  protected void onLoadData() {
    backView = findViewById(R.id.toolbar_back);
    backView.setOnClickListener(this);
    editView = (TextView) findViewById(R.id.toolbar_edit);
    editView.setOnClickListener(this);
    titleView = (TextView) findViewById(R.id.toolbar_title);
    deleteButton = findViewById(R.id.btn_delete);
    deleteButton.setOnClickListener(this);
    addNewText = (TextView) findViewById(R.id.add_new_item_text);
    addNewText.setOnClickListener(this);
    emptyView = findViewById(R.id.empty_view);
    emptyText = (TextView) findViewById(R.id.emtpy_text);
    dragHintView = findViewById(R.id.drag_hint);
    dragHintView.setOnClickListener(this);
    recyclerView = (RecyclerView) findViewById(R.id.douban_grid_view);
    GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
    // Converts dp to pixels for the item spacing: 7dp horizontally and 12dp vertically. At a
    // density of 2.0, that gives 14 px and 24 px.
    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
    int pxVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
    recyclerView.addItemDecoration(new SpacingItemDecoration(px, pxVertical, px, pxVertical));
    // Created with long-press drag disabled, so items can only be reordered after edit mode turns
    // it on.
    touchCallback = new DragSwipeCallback(adapter, false, false);
    new ItemTouchHelper(touchCallback).attachToRecyclerView(recyclerView);
    recyclerView.setLayoutManager(layoutManager);
    switch (doubanType) {
      case 0:
        titleView.setText(getString(R.string.douban_love, getString(R.string.douban_type_book)));
        addNewText.setText(getString(R.string.douban_add_new, getString(R.string.douban_type_book)));
        emptyText.setText(getString(R.string.douban_edit_empty_hint, getString(R.string.douban_type_book)));
        // Book and movie covers use a 3:4 cell, music a square cell and games 2:3.
        adapter.setAspectRatio(3f, 4f);
        break;
      case 1:
        titleView.setText(getString(R.string.douban_love, getString(R.string.douban_type_movie)));
        addNewText.setText(getString(R.string.douban_add_new, getString(R.string.douban_type_movie)));
        emptyText.setText(getString(R.string.douban_edit_empty_hint, getString(R.string.douban_type_movie)));
        adapter.setAspectRatio(3f, 4f);
        break;
      case 2:
        titleView.setText(getString(R.string.douban_love, getString(R.string.douban_type_music)));
        addNewText.setText(getString(R.string.douban_add_new, getString(R.string.douban_type_music)));
        emptyText.setText(getString(R.string.douban_edit_empty_hint, getString(R.string.douban_type_music)));
        adapter.setAspectRatio(1f, 1f);
        break;
      case 3:
        titleView.setText(getString(R.string.douban_love, getString(R.string.douban_type_game)));
        addNewText.setText(getString(R.string.douban_add_new, getString(R.string.douban_type_game)));
        emptyText.setText(getString(R.string.douban_edit_empty_hint, getString(R.string.douban_type_game)));
        adapter.setAspectRatio(2f, 3f);
        break;
      default: break;
    }
    recyclerView.setAdapter(adapter);

    adapter.setEmptyView(emptyView);
    adapter.setContentView(editView);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful result is handled, and request code 1 is the search screen started from
    // "add new". Its "result_tag" list replaces the current items entirely.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 1:
          items = data.getParcelableArrayListExtra("result_tag");
          adapter.setData(items);
          adapter.notifyDataSetChanged();
          break;
        default:break;
      }
    }
  }

  @Override
  public void onBackPressed() {
    Intent intent = new Intent();
    intent.putParcelableArrayListExtra("result_tag", new ArrayList<>(adapter.getItems()));
    intent.putExtra("douban_type", doubanType);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.toolbar_back: {
        onBackPressed();
        break;
      }
      case R.id.toolbar_edit: {
        // The button acts as a toggle. Leaving edit mode hides the delete button and the drag hint
        // and disables drag, while entering does the opposite.
        if (adapter.isEditMode()) {
          adapter.setEditMode(false);
          adapter.notifyDataSetChanged();
          editView.setText(R.string.action_info_edit);
          deleteButton.setVisibility(View.GONE);
          dragHintView.setVisibility(View.INVISIBLE);
          touchCallback.setLongPressDragEnabled(false);
        } else {
          adapter.setEditMode(true);
          adapter.notifyDataSetChanged();
          editView.setText(R.string.action_info_done);
          deleteButton.setVisibility(View.VISIBLE);
          dragHintView.setVisibility(View.VISIBLE);
          touchCallback.setLongPressDragEnabled(true);
        }
        break;
      }
      case R.id.add_new_item_text: {
        Intent intent = new Intent(this, DoubanSearchActivity.class);
        // The search screen gets the current items so that they start out selected, and its result
        // list then replaces them.
        intent.putExtra("search_type", DoubanType.fromCode(doubanType));
        intent.putParcelableArrayListExtra("douban_item_list", new ArrayList<>(adapter.getItems()));
        startActivityForResult(intent, 1);
        break;
      }
      case R.id.btn_delete: {
        // Removes the items selected in edit mode and redraws the grid before leaving edit mode.
        adapter.removeSelected();
        adapter.notifyDataSetChanged();
        // leave edit mode after deleting
        onClick(editView);
        break;
      }
      default:break;
    }
  }
}
