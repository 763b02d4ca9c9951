/*
 * Opens a detail screen for one message id and quits at once when the intent carries none. The
 * detail holder binds first. The footer binds only once the holder's callback runs, and at that
 * point the status bar flag is set back to false. The Realm opened here is shared through getRealm
 * and closed in onDestroy.
 */
package com.eldavik.im.function.today.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.today.viewpoint.MessageFooterView;
import com.eldavik.im.function.today.viewpoint.ViewPointDetailHolder;

import io.realm.Realm;

/**
 * 留言板中一条留言的详情：留言内容及投票（ViewPointDetailHolder），点赞的人和投票的人（MessageFooterView）。
 */
public class ArticleMessageActivity extends BaseActivity {

    private Realm realm;
    private String messageId;
    private ViewPointDetailHolder detailHolder;
    private MessageFooterView footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageId = getIntent().getStringExtra("message_id");
        if (TextUtils.isEmpty(messageId)) {
            finish();
            return;
        }
        realm = Realm.getDefaultInstance();
        setContentView(R.layout.activity_article_message);
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_message_detail);

        detailHolder = new ViewPointDetailHolder();
        container.addView(detailHolder.createView(this));
        footerView = new MessageFooterView();
        container.addView(footerView.createView(this));

        onStatusBarChanged(true);
        detailHolder.bindView(messageId, new Runnable() {
            @Override
            public void run() {
                // Posting to the UI thread lets the holder call back from any thread without
                // touching views off the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onStatusBarChanged(false);
                        footerView.bindView(messageId, null);
                    }
                });
            }
        });
    }

    public Realm getRealm() {
        return realm;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // realm stays null when onCreate returned early for a missing id, so this check avoids
        // closing an instance that was never opened.
        if (realm != null) {
            realm.close();
        }
    }
}
