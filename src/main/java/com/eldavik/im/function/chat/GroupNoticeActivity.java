/*
 * Screen that shows a group notice passed in the intent: its content, its time, and the author's
 * name and picture. When the intent marks the user as admin or owner, an edit button opens
 * EditGroupNoticeActivity with the group id and the current text. When that screen returns
 * RESULT_OK, this one passes RESULT_OK back and closes, so its caller can show the new notice.
 */
package com.eldavik.im.function.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.api.model.GroupNoticeResponse;
import com.eldavik.im.core.component.RestrictedActivity;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.core.util.ImageUtils;

import java.util.Date;

/**
 * Shows a group's notice ("notice" extra). Owners and admins may edit it; a saved edit is reported
 * back with RESULT_OK.
 */
public class GroupNoticeActivity extends RestrictedActivity {

    /**
     * Request code that links onActivityResult to the edit screen.
     */
    private static final int REQUEST_EDIT = 4097;

    private GroupNoticeResponse notice;
    private String groupId;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_group_notice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notice = (GroupNoticeResponse) getIntent().getSerializableExtra("notice");
        groupId = getIntent().getStringExtra("group_id");
        // Without a notice the screen closes at once, before any view is filled.
        if (notice == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.txt_notice_content)).setText(notice.content);
        ((TextView) findViewById(R.id.txt_notice_time)).setText(DateUtils.formatDateTime(new Date(notice.created_at * 1000)));
        // The author is optional; without one, the author views keep what the layout gives them.
        if (notice.user != null) {
            ((TextView) findViewById(R.id.txt_notice_author)).setText(notice.user.nick_name);
            ((AsyncImageViewV2) findViewById(R.id.img_notice_author)).setImageUrl(ImageUtils.buildResizedImageUrl(notice.user.avatar_url));
        }

        // Either flag is enough, and both default to false. So an intent with neither flag hides
        // the edit button.
        boolean canEdit = getIntent().getBooleanExtra("is_admin", false) || getIntent().getBooleanExtra("is_owner", false);
        View editView = findViewById(R.id.tv_edit_notice);
        editView.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        // The listener is set even when the button is hidden, but a view that is gone gets no
        // taps.
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupNoticeActivity.this, EditGroupNoticeActivity.class);
                intent.putExtra("group_id", groupId);
                intent.putExtra("content", notice.content);
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or an edit that was cancelled, leaves the screen open.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
