/*
 * Shows one stored user's Douban books, movies or music in a four-column grid, with a title that
 * counts the entries and a line giving how many are shared. The user comes from Realm by the
 * "user_id" extra, and the "type" extra goes through LoveType.fromType to pick which of the three
 * lists to show. The Realm instance opened in loadData stays open until onDestroy. Item clicks go
 * to DoubanItemClickListener, and back clicks go to DoubanBackClickListener; both are given this
 * activity.
 */
package com.eldavik.im.function.douban.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.douban.adapter.DoubanAdapter;
import com.eldavik.im.function.profile.card.DoubanCard.LoveType;
import com.eldavik.im.function.publics.activity.WebViewActivity;
import com.eldavik.im.model.UserRecord;

import io.realm.Realm;
import io.realm.RealmResults;

public class DoubanViewActivity extends BaseActivity {

    private RecyclerView list;
    private DoubanAdapter adapter;
    UserRecord userRecord;
    LoveType loveType;
    private int type;
    private View toolbarBack;
    private TextView titleView;
    private TextView sameLikeView;
    /**
     * The Realm that owns userRecord and the lists handed to the adapter. Managed Realm objects
     * can only be read while their Realm is open.
     */
    private Realm mRealm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_douban_view_ly);

        list = (RecyclerView) findViewById(R.id.douban_list);
        // Four items per row.
        list.setLayoutManager(new GridLayoutManager(this, 4));
        toolbarBack = findViewById(R.id.toolbar_back);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        sameLikeView = (TextView) findViewById(R.id.same_like);
        loadData();
    }

    private void loadData() {
        mRealm = Realm.getDefaultInstance();

        String id = getIntent().getStringExtra("user_id");
        // A missing "type" extra gives -1, which is passed unchanged to LoveType.fromType.
        type = getIntent().getIntExtra("type", -1);
        loveType = LoveType.fromType(type);
        if(id == null){
            finish();
        }
        // Only the first record with a matching id is used.
        RealmResults<UserRecord> result = mRealm.where(UserRecord.class).equalTo("id", id).findAll();
        if (result != null && result.size() > 0){
            userRecord = result.get(0);
            // Each case sets the title from the list's size, sets the shared-count line from the
            // matching same-count getter, and builds the adapter over that list. The default case
            // leaves adapter null.
            switch (loveType) {
                case BOOK:
                    titleView.setText(getString(R.string.info_love_book, userRecord.getDoubanInfo().getBooks().size()));
                    sameLikeView.setText(getString(R.string.same_like_numbers, userRecord.getDoubanInfo().getSameBookCount()));
                    adapter = new DoubanAdapter(this, userRecord.getDoubanInfo().getBooks(), userRecord.getDoubanInfo().getSameBookCount());
                    break;
                case MOVIES:
                    titleView.setText(getString(R.string.info_love_movie, userRecord.getDoubanInfo().getMovies().size()));
                    sameLikeView.setText(getString(R.string.same_like_numbers, userRecord.getDoubanInfo().getSameMovieCount()));
                    adapter = new DoubanAdapter(this, userRecord.getDoubanInfo().getMovies(), userRecord.getDoubanInfo().getSameMovieCount());
                break;
                case AUDIO:
                    titleView.setText(getString(R.string.info_love_music, userRecord.getDoubanInfo().getMusic().size()));
                    sameLikeView.setText(getString(R.string.same_like_numbers, userRecord.getDoubanInfo().getSameMusicCount()));
                    adapter = new DoubanAdapter(this, userRecord.getDoubanInfo().getMusic(), userRecord.getDoubanInfo().getSameMusicCount());
                    break;
                default:
                    break;
            }
        }
        // When no record matched or the type fell to the default case, adapter is still null here,
        // so the grid shows nothing and no item listener is set.
        list.setAdapter(adapter);

        if (adapter != null) {
            adapter.notifyDataSetChanged();

            adapter.setOnItemClickListener(new DoubanItemClickListener(this));
        }
        toolbarBack.setOnClickListener(new DoubanBackClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed only here, after the adapter no longer reads from userRecord.
        if (mRealm != null) {
            mRealm.close();
        }
    }

    /**
     * Opens WebViewActivity, passing the given URL under the "content_url" extra.
     */
    final void openWebView(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("content_url", url);
        startActivity(intent);
    }
}
