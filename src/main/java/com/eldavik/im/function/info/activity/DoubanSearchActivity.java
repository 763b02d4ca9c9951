/*
 * Lets the user search one Douban category and collect selected subjects, then returns the
 * selection to the caller. initData reads the category and any preselected items from the intent.
 * onLoadData then wires the text field so that typing schedules a delayed search, while Enter
 * triggers one at once. Both paths go through a single message on SearchHandler, which calls
 * searchDouban. Results replace the adapter's items, and on back the adapter's selected subjects
 * are converted and returned under "result_tag" with RESULT_OK.
 */
package com.eldavik.im.function.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.douban.DoubanClient;
import com.eldavik.im.core.network.douban.model.DoubanSearchModel;
import com.eldavik.im.core.network.douban.model.DoubanSubject;
import com.eldavik.im.core.network.douban.model.DoubanType;
import com.eldavik.im.function.info.adapter.DoubanSearchAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings({"Convert2Lambda", "Anonymous2MethodRef"})
public class DoubanSearchActivity extends BaseActivity implements View.OnClickListener {

  // The only message type on the handler. Removing it by this code cancels any search that is
  // still pending.
  private static final int SEARCH_MSG = 1;
  // The quiet period after the last text change before a search runs, in milliseconds.
  private static final int DELAY_MILLS = 1500;
  private EditText searchText;
  private ListView searchList;
  private DoubanSearchAdapter adapter;
  private ImageView clearView;
  private SearchHandler handler;
  private DoubanType searchType;
  private DoubanClient searchApi;
  // Items passed in by the caller. They only seed the adapter's selection and are not read again
  // afterwards.
  private ArrayList<UserInfoResponseModel.DoubanResponseModel> items;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_douban_search);
    // initData must run first, because onLoadData uses the handler, the adapter and searchType
    // that it creates.
    initData();
    onLoadData();
  }

  private void initData() {
    handler = new SearchHandler(this);
    searchType = (DoubanType) getIntent().getSerializableExtra("search_type");
    // A missing or wrong-typed extra falls back to searching books.
    if (searchType == null) {
      searchType = DoubanType.Book;
    }
    items = getIntent().getParcelableArrayListExtra("douban_item_list");
    if (items == null) {
      items = new ArrayList<>();
    }
    searchApi = new DoubanClient(this);
    adapter = new DoubanSearchAdapter(this);
    // The adapter gets its own list, so later selection changes do not modify items.
    adapter.setSelectedItems(new ArrayList(items));
  }

  @Override
  protected void onLoadData() {
    searchText = (EditText) findViewById(R.id.search_text);
    searchList = (ListView) findViewById(R.id.search_list);
    clearView = (ImageView) findViewById(R.id.clear_view);
    clearView.setOnClickListener(this);
    findViewById(R.id.back_button).setOnClickListener(this);

    searchList.setAdapter(adapter);

    // The hint names the category being searched. The shared format string is filled with the type
    // label.
    switch (searchType) {
      case Book: {
        searchText.setHint(getString(R.string.douban_add_new_item_edit_text_hint, getString(R.string.douban_type_book)));
        break;
      }
      case Movie: {
        searchText.setHint(getString(R.string.douban_add_new_item_edit_text_hint, getString(R.string.douban_type_movie)));
        break;
      }
      case Music: {
        searchText.setHint(getString(R.string.douban_add_new_item_edit_text_hint, getString(R.string.douban_type_music)));
        break;
      }
      case Game: {
        searchText.setHint(getString(R.string.douban_add_new_item_edit_text_hint, getString(R.string.douban_type_game)));
        break;
      }
      default:break;
    }
    searchText.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter cancels any delayed search that is still queued and posts one to run immediately.
        // Returning true consumes the key event.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
          handler.removeMessages(SEARCH_MSG);
          handler.sendEmptyMessage(SEARCH_MSG);
          return true;
        }
        return false;
      }
    });
    searchText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // debounce: search once typing pauses
        handler.removeMessages(SEARCH_MSG);
        // Each change replaces the queued message. For example, if keys are typed at 0, 400 and
        // 900 ms, only the last message survives, and the search runs at 2400 ms.
        handler.sendEmptyMessageDelayed(SEARCH_MSG, DELAY_MILLS);
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.toolbar_back:
      case R.id.back_button: {
        onBackPressed();
        break;
      }
      // Clearing the text also fires afterTextChanged. That queues a search, which later takes the
      // empty-text branch in searchDouban.
      case R.id.clear_view: {
        searchText.setText("");
        adapter.setItems(new ArrayList<DoubanSubject>());
        adapter.notifyDataSetChanged();
        break;
      }
      default:break;
    }
  }

  // Back always reports RESULT_OK. Each selected DoubanSubject is wrapped in a
  // DoubanResponseModel, so the caller receives the same model type it passed in.
  @Override
  public void onBackPressed() {
    Intent intent = new Intent();
    ArrayList<UserInfoResponseModel.DoubanResponseModel> doubanList = new ArrayList<>();
    for (DoubanSubject item : adapter.getSelectedItems()) {
      doubanList.add(new UserInfoResponseModel.DoubanResponseModel(item));
    }
    intent.putExtra("result_tag", doubanList);
    setResult(RESULT_OK, intent);
    finish();
  }


  private void searchDouban() {
    // Clears any other queued search, so a search triggered by Enter also cancels a delayed one
    // that was still waiting.
    handler.removeMessages(SEARCH_MSG);
    // Empty text skips the network call and clears the visible results.
    if (searchText.getText().length() == 0) {
      adapter.setItems(Collections.<DoubanSubject>emptyList());
      adapter.notifyDataSetChanged();
    } else {
      searchApi.searchDouban(searchText.getText().toString(), searchType, new ResultCallback<DoubanSearchModel>() {
        @Override
        public void onSuccess(DoubanSearchModel model) {
          // The response holds a separate list per category. Only the list matching searchType is
          // shown, and it replaces the previous results even when it is empty.
          switch (searchType) {
            case Book:
              if (model.books == null || model.books.size() <= 0) {
                String notFound = getString(R.string.douban_search_not_found, getString(R.string.douban_type_book));
                Toast.makeText(DoubanSearchActivity.this, notFound, Toast.LENGTH_SHORT).show();
              }
              adapter.setItems(model.books);
              break;
            case Movie:
              if (model.subjects == null || model.subjects.size() <= 0) {
                String notFound = getString(R.string.douban_search_not_found, getString(R.string.douban_type_movie));
                Toast.makeText(DoubanSearchActivity.this, notFound, Toast.LENGTH_SHORT).show();
              }
              adapter.setItems(model.subjects);
              break;
            case Music:
              if (model.musics == null || model.musics.size() <= 0) {
                String notFound = getString(R.string.douban_search_not_found, getString(R.string.douban_type_music));
                Toast.makeText(DoubanSearchActivity.this, notFound, Toast.LENGTH_SHORT).show();
              }
              adapter.setItems(model.musics);
              break;
            case Game:
              if (model.games == null || model.games.size() <= 0) {
                String notFound = getString(R.string.douban_search_not_found, getString(R.string.douban_type_game));
                Toast.makeText(DoubanSearchActivity.this, notFound, Toast.LENGTH_SHORT).show();
              }
              adapter.setItems(model.games);
              break;
            default:break;
          }
          adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(DoubanSearchModel errorResponse, Throwable e) {
          showLoading(false);
          Toast.makeText(DoubanSearchActivity.this, "搜索失败", Toast.LENGTH_LONG).show();
        }
      });
    }
  }

  // Static, with only a weak reference, so queued messages do not keep the activity reachable. If
  // the activity has been collected, the message is simply dropped.
  private static class SearchHandler extends Handler {
    WeakReference<DoubanSearchActivity> activityRef;
    public SearchHandler(DoubanSearchActivity activity) {
      activityRef = new WeakReference<DoubanSearchActivity>(activity);
    }
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case SEARCH_MSG:
          if (activityRef.get() != null) {
            activityRef.get().searchDouban();
          }
          break;
        default:
          break;
      }
    }
  }
}
