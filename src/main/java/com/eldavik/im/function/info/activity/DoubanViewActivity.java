/*
 * Shows one user's liked Douban books, movies or music as a four-column grid of images. The user
 * id and numeric type come from the intent. initData loads the user from the default Realm, sets
 * the title count and the shared-like count, builds the adapter from the matching list, and closes
 * the Realm on both exit paths. Tapping an item builds a detail URL from the type-specific path
 * argument and the item id, then opens it in WebViewActivity.
 */
package com.eldavik.im.function.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.db.RealmDoubanInfo;
import com.eldavik.im.db.RealmUser;
import com.eldavik.im.function.compat.WebViewActivity;
import com.eldavik.im.function.info.adapter.DoubanImageAdapter;
import com.eldavik.im.function.profile.provider.DoubanLikeProvider;

import io.realm.Realm;
import io.realm.RealmResults;

public class DoubanViewActivity extends BaseActivity {

  private RecyclerView recyclerView;
  private View backView;
  private TextView titleView;
  private TextView sameLikeView;
  private int doubanType;

  private DoubanLikeProvider.DoubanType doubanTypeEnum;
  private RealmUser user;
  private DoubanImageAdapter adapter;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_douban_view_ly);
    recyclerView = (RecyclerView) findViewById(R.id.douban_list);
    // Four images per row.
    recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
    backView = findViewById(R.id.toolbar_back);
    titleView = (TextView) findViewById(R.id.toolbar_title);
    sameLikeView = (TextView) findViewById(R.id.same_like);
    initData();
  }

  private void initData() {
    // Opened here and closed both on the early-exit path and at the end of this method.
    Realm realm = Realm.getDefaultInstance();
    String uid = getIntent().getStringExtra("user_id");
    // The numeric type from the intent is converted to DoubanLikeProvider.DoubanType. A missing
    // extra gives -1.
    doubanType = getIntent().getIntExtra("type", -1);
    doubanTypeEnum = DoubanLikeProvider.DoubanType.fromCode(doubanType);
    if (uid == null) {
      finish();
    }
    // Matches on the "id" field, and only the first match is used.
    RealmResults<RealmUser> users = realm.where(RealmUser.class)
        .equalTo("id", uid)
        .findAll();
    // If no user is found or the type is not matched, adapter stays null and the screen closes.
    if (users != null && users.size() > 0) {
      user = users.get(0);
      switch (doubanTypeEnum) {
        case BOOK:
          // The title shows how many items the user has in this category. The second line shows
          // the common-count number stored in the user's extra data.
          titleView.setText(getString(R.string.info_love_book, user.getUserExtra().getBooks().size()));
          sameLikeView.setText(getString(R.string.same_like_numbers, user.getUserExtra().getCommon_books_number()));
          adapter = new DoubanImageAdapter(this, user.getUserExtra().getBooks(), user.getUserExtra().getCommon_books_number());
          break;
        case MOVIES:
          titleView.setText(getString(R.string.info_love_movie, user.getUserExtra().getMovies().size()));
          sameLikeView.setText(getString(R.string.same_like_numbers, user.getUserExtra().getCommon_movies_number()));
          adapter = new DoubanImageAdapter(this, user.getUserExtra().getMovies(), user.getUserExtra().getCommon_movies_number());
          break;
        case AUDIO:
          titleView.setText(getString(R.string.info_love_music, user.getUserExtra().getMusics().size()));
          sameLikeView.setText(getString(R.string.same_like_numbers, user.getUserExtra().getCommon_songs_number()));
          adapter = new DoubanImageAdapter(this, user.getUserExtra().getMusics(), user.getUserExtra().getCommon_songs_number());
          break;
        default: break;
      }
    }
    if (adapter == null) {
      realm.close();
      finish();
      return;
    }
    // The adapter is built from the same list that the click listener indexes, so a position maps
    // straight to an item.
    recyclerView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    adapter.setListener(new DoubanImageAdapter.ItemClickListener() {
      @Override
      public void onItemClick(int pos) {
        // Each case fills the detail URL format with a type-specific path segment and the tapped
        // item's id.
        String url = "";
        String id = "";
        switch (doubanTypeEnum) {
          case BOOK:
            String arg1 = getString(R.string.url_douban_detail_arg1_book);
            id = user.getUserExtra().getBooks().get(pos).getId();
            url = getString(R.string.url_douban_detail, arg1, id);
            break;
          case MOVIES:
            arg1 = getString(R.string.url_douban_detail_arg1_movie);
            id = user.getUserExtra().getMovies().get(pos).getId();
            url = getString(R.string.url_douban_detail, arg1, id);
            break;
          case AUDIO:
            arg1 = getString(R.string.url_douban_detail_arg1_music);
            id = user.getUserExtra().getMusics().get(pos).getId();
            url = getString(R.string.url_douban_detail, arg1, id);
            break;
          default:
            break;
        }
        openDetail(url);
      }
    });
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    realm.close();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Passes the URL to WebViewActivity under the "content_url" extra.
   */
  private void openDetail(String url) {
    Intent intent = new Intent(this, WebViewActivity.class);
    intent.putExtra("content_url", url);
    startActivity(intent);
  }
}
