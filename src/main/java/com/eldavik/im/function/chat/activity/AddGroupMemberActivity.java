/*
 * Lets the user pick people from their existing conversations and invite them into the group whose
 * id arrives as the "group_id" extra. onCreate builds the full contact list once from the
 * conversation coordinator and copies it into the shown list that the adapter renders. It then
 * wires three inputs: row taps toggle membership in the selected list, search text refilters shown
 * from contacts, and the confirm view calls invite. The adapter receives both shown and selected
 * by reference, so every change to either list must be followed by notifyDataSetChanged. invite
 * maps the selections to server user ids and sends one request, and success closes the screen.
 */
package com.eldavik.im.function.chat.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.DataRecyclerAdapter;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationInfo;
import com.eldavik.im.core.component.RestrictedActivity;
import com.eldavik.im.function.chat.PrivateConversationItem;
import com.eldavik.im.function.chat.SearchableConversationAdapter;
import com.eldavik.im.function.chat.conversation.AbstractConversationItem;
import com.eldavik.im.function.chat.conversation.ContactsCoordinator;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Invites contacts (the people the user has talked with) into a group ("group_id"): pick them,
 * optionally filtered by name, and confirm.
 */
public class AddGroupMemberActivity extends RestrictedActivity {

    /**
     * Holds every private conversation found at creation and is never changed afterwards, so
     * filtering always starts from the full set.
     */
    private final List<PrivateConversationItem> contacts = new ArrayList<>();
    /**
     * Holds the subset of contacts currently rendered; the adapter holds this same list, so it is
     * cleared and refilled in place rather than replaced.
     */
    private final List<PrivateConversationItem> shown = new ArrayList<>();
    /**
     * Holds the picked items and is never touched by filter, so a contact hidden by the search
     * stays selected and is still invited.
     */
    private final List<PrivateConversationItem> selected = new ArrayList<>();
    private SearchableConversationAdapter adapter;
    private View completeView;
    private String groupId;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_add_group_member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("group_id");

        ContactsCoordinator coordinator = new ContactsCoordinator(ChatServiceLocator.getConversationApi().getConversations());
        for (AbstractConversationItem item : coordinator.getItems()) {
            PrivateConversationItem contact = PrivateConversationItem.create(item.getConversation());
            // Only conversations for which PrivateConversationItem.create returns non-null become
            // contacts; the others are skipped.
            if (contact != null) {
                contacts.add(contact);
            }
        }
        shown.addAll(contacts);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_contacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchableConversationAdapter(this, shown, selected);
        adapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PrivateConversationItem item = adapter.getItem(position);
                // List.remove returns false when the item was not selected, so one tap adds and
                // the next removes; this relies on equals of PrivateConversationItem.
                if (!selected.remove(item)) {
                    selected.add(item);
                }
                // Confirm is enabled only while at least one contact is picked; it starts disabled
                // below.
                completeView.setEnabled(!selected.isEmpty());
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);

        ((EditText) findViewById(R.id.edt_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so whitespace-only input counts as empty and shows everyone.
                filter(s.toString().trim());
            }
        });

        // Assigned after the item listener is registered; that listener only reads it on a tap,
        // which comes after onCreate returns.
        completeView = findViewById(R.id.view_complete);
        completeView.setEnabled(false);
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invite();
            }
        });
    }

    /**
     * Rebuilds shown from contacts with a case-sensitive substring match on the title, and an
     * empty query restores all contacts. Contacts without a title are shown only for an empty
     * query. Example: query "an" keeps "Dan" but not "Ann".
     */
    private void filter(String text) {
        shown.clear();
        for (PrivateConversationItem contact : contacts) {
            if (TextUtils.isEmpty(text) || (contact.getTitle() != null && contact.getTitle().contains(text))) {
                shown.add(contact);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void invite() {
        List<String> userIds = new ArrayList<>();
        for (PrivateConversationItem item : selected) {
            Conversation conversation = item.getConversation();
            // Each selected conversation's target id is resolved to chat user info; selections
            // with no info or an empty id are silently dropped.
            ConversationInfo info = ChatServiceLocator.getChatUserManager().getChatUserInfo(conversation.getTargetId());
            if (info != null && !TextUtils.isEmpty(info.getId())) {
                userIds.add(info.getId());
            }
        }
        // If nothing resolved, no request is sent and the loading state never shows.
        if (userIds.isEmpty()) {
            return;
        }
        showLoading(true);
        ApiServiceLocator.getService().inviteGroupMembers(groupId, userIds)
                .subscribe(addDisposable(new io.reactivex.observers.DisposableObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        // On success the screen finishes without hiding the loading state. On a
                        // server-side failure the message is shown and loading is cleared when the
                        // stream completes, so the user can retry.
                        if (response.isSuccess()) {
                            Toast.makeText(AddGroupMemberActivity.this, R.string.group_invite_sent, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(AddGroupMemberActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                        Toast.makeText(AddGroupMemberActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false);
                    }
                }));
    }
}
