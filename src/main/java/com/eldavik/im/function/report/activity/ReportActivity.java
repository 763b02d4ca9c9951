/*
 * Shows a list of report reasons from the report tag config, lets the user pick one and attach
 * photos, and submits a report against a user or a group. Picking the last reason hands off to
 * ReportOtherActivity for a typed reason, and this screen closes when that one returns RESULT_OK.
 * For user reports that arrive without a conversation record, onResume builds one as JSON from up
 * to 15 recent private chat messages. The submit handler reads selectedIndex, selectedReason and
 * conversationRecord, which the reason listener and onResume fill in, along with the photo list
 * and target fields inherited from ReportPhotoActivity.
 */
package com.eldavik.im.function.report.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.rx.AppSchedulers;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.db.RealmUserBase;
import com.eldavik.im.function.report.adapter.ReportPicUploader;
import com.eldavik.im.function.report.adapter.ReportReasonAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportActivity extends ReportPhotoActivity implements View.OnClickListener {

    private RecyclerView reasonList;
    private ReportReasonAdapter reasonAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Report reasons keyed by list position. The adapter and the submit check both treat the key
     * as the row index, and treat the highest index as the free-text reason.
     */
    private Map<Integer, ? extends CommonTagModel> tags;

    private Context context;

    private String userId;
    private String userName;
    /**
     * JSON chat history sent with a user report. It comes from the intent extra or, when that is
     * absent, from buildChatHistoryJson in onResume.
     */
    private String conversationRecord;

    private String selectedReason;
    /**
     * Index of the chosen reason. -1 means nothing has been chosen yet, which blocks submitting.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before onLoadData, which looks up views in it.
        setContentView(R.layout.activity_report);
        onLoadData();
    }

    @Override
    protected void onLoadData() {

        super.onLoadData();

        reasonList = (RecyclerView) findViewById(R.id.report_resion_list);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reasonList.setLayoutManager(layoutManager);

        conversationRecord = getIntent().getStringExtra("conversation_record");

        tags = ConfigManager.getInstance().getTags(TagType.TAG_TYPE_REPORT);
        reasonAdapter = new ReportReasonAdapter(this, tags);
        reasonAdapter.setListener(new ReportReasonAdapter.OnReasonClickListener() {
            @Override
            public void onReasonSelected(int type, String value) {
                TaggedLogger.getInstance().warn("ReportActivity", "positon:" + type);
                TaggedLogger.getInstance().warn("ReportActivity", "value:" + value);

                if (layoutManager != null){
                    // Walks every position and toggles each laid-out row's report_img. It is
                    // visible for the picked row and for row 7, and hidden otherwise.
                    for (int i = 0 ; i < layoutManager.getItemCount(); i ++){
                        View item = layoutManager.findViewByPosition(i);
                        // items that are not laid out have no view
                        if (item == null) {
                            continue;
                        }
                        if (!(i == type || i == 7)) {
                            item.findViewById(R.id.report_img).setVisibility(View.GONE);
                        } else {
                            item.findViewById(R.id.report_img).setVisibility(View.VISIBLE);
                        }
                    }
                    selectedIndex = type;
                    selectedReason = value;
                    // The last reason opens the free-text screen and forwards the target and chat
                    // record to it; request code 1024 is matched in onActivityResult. The index is
                    // still stored in selectedIndex, which onClick rejects, so a report for this
                    // reason can only be sent from that screen.
                    if(type == tags.size() - 1){
                        //其他理由
                        Intent intent = new Intent(ReportActivity.this, ReportOtherActivity.class);
                        intent.putExtra("conversation_record", conversationRecord);
                        intent.putExtra("id", userId);
                        intent.putExtra("name", userName);
                        intent.putExtra("group_id", groupId);
                        intent.putExtra("report_object_type", reportType);
                        startActivityForResult(intent, 1024);
                    }
                }
            }
        });
        reasonList.setAdapter(reasonAdapter);

        findViewById(R.id.report_btn_report).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.report_btn_report:
                // Both the no-choice case and the free-text reason are refused here; the free-text
                // reason is submitted from ReportOtherActivity instead.
                if (selectedIndex == -1 || selectedIndex == tags.size() - 1) {
                    showConfirmDialog("请选择举报原因");
                    return;
                }
                // Submitting is blocked while any photo is still uploading (state 2).
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    if(selectedPhotos.get(i).uploadState == 2){
                        showConfirmDialog("正在上传图片，请稍微");
                        return;
                    }
                }
                // Only finished uploads (state 4) with a positive server id are attached, and
                // failed or missing files are dropped without notice. For example, photos in
                // states 4, 3, 4 give two ids.
                ArrayList<String> mediaIds = new ArrayList<>(4);
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    ReportPicUploader res = selectedPhotos.get(i);
                    if (res.uploadState == 4 && res.mediaId > 0) {
                        mediaIds.add(String.valueOf(res.mediaId));
                    }
                }
                // User reports carry the chat record and the chosen reason text. Group reports
                // send only the group id, the index, an empty string and the media ids.
                if(reportType == ReportTargetType.User) {
                    UserManager.getInstance().reportUser(userId, conversationRecord, selectedIndex, selectedReason, "", mediaIds, null, null);
                }else if(reportType == ReportTargetType.Group){
                    ApiServiceLocator.getService().reportGroup(groupId, selectedIndex, "", mediaIds).observeOn(AppSchedulers.mainThread())
                            .subscribe(AppSchedulers.defaultObserver());
                }
                // The result screen opens right after the request is issued, without waiting for
                // its outcome.
                openReportResult();
                break;
            default:
                super.onClick(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen as well once the free-text screen reports success under request 1024.
        if (resultCode == Activity.RESULT_OK && requestCode == 1024){
            finish();
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;

        // The target id and name are read again from the intent on every resume.
        userId = getIntent().getStringExtra("id");
        userName = getIntent().getStringExtra("name");

        if (userId == null) {
            TaggedLogger.getInstance().error("ReportActivity", "user info is null!");
        }

        // The chat record is fetched only while it is still null. Once a record is built, even the
        // empty string returned when no usable messages exist, later resumes skip this query.
        if(conversationRecord == null && userId != null && reportType == ReportTargetType.User) {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<RealmUserBase> realmUserBases = realm.where(RealmUserBase.class).equalTo("id", userId).findAll();
            if (realmUserBases != null && realmUserBases.size() > 0) {
                // The first matching local user supplies the chat id used to load the private
                // conversation.
                final RealmUserBase user = realmUserBases.first();
                final String rcId = user.getRongCloudId();
                // 从融云同步聊天记录
                ChatServiceLocator.getChatMessageRepository().getLatestMessages(ConversationKey.privateOf(rcId), 15, new Callback2<List<io.rong.imlib.model.Message>>() {
                    @Override
                    public void onCompleted(List<io.rong.imlib.model.Message> messages) {
                        conversationRecord = buildChatHistoryJson(messages, userId, UserManager.getInstance().getCurrentUser().getId());
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
            }
            // The Realm instance is closed after the query; the chat id was already read from the
            // user object above.
            DatabaseUtils.closeQuietly((Closeable) realm);
        }else if(groupId != null && reportType == ReportTargetType.Group){
        }
        setupToolbar(userName);
    }

    /**
     * Converts chat messages into a JSON array string of objects with type (0 text, 1 image),
     * user_id, timestamp and content. Received messages go under toUserId with their received
     * time, and sent ones under fromUserId with their sent time. Only the first 15 list entries
     * are examined and other message kinds are skipped, so 15 entries with 10 texts, 2 images and
     * 3 others give 12 objects. Returns the empty string for a null list or when nothing
     * qualifies.
     */
    private String buildChatHistoryJson(List<io.rong.imlib.model.Message> messages, String toUserId, String fromUserId) {
        JSONArray recordJson = new JSONArray();
        if (messages != null) {
            int count = messages.size() > 15? 15 : messages.size();

            for (int i = 0; i < count; i++) {
                JSONObject chatObj = new JSONObject();
                io.rong.imlib.model.Message msg = messages.get(i);
                try {
                    if (msg.getObjectName().equals("RC:TxtMsg")) {
                        chatObj.put("type", 0);
                        if (msg.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.RECEIVE) {
                            chatObj.put("user_id", toUserId);
                            chatObj.put("timestamp", msg.getReceivedTime());
                        } else if (msg.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.SEND) {
                            chatObj.put("user_id", fromUserId);
                            chatObj.put("timestamp", msg.getSentTime());
                        }
                        chatObj.put("content", ((io.rong.message.TextMessage) msg.getContent()).getContent());
                    } else if (msg.getObjectName().equals("RC:ImgMsg")) {
                        chatObj.put("type", 1);

                        if (msg.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.RECEIVE) {
                            chatObj.put("user_id", toUserId);
                            chatObj.put("timestamp", msg.getReceivedTime());
                        } else if (msg.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.SEND) {
                            chatObj.put("user_id", fromUserId);
                            chatObj.put("timestamp", msg.getSentTime());
                        }

                        chatObj.put("content", ((io.rong.message.ImageMessage) msg.getContent()).getRemoteUri());
                    } else {
                        continue;
                    }

                    if (chatObj != null) {
                        recordJson.put(chatObj);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (recordJson != null && recordJson.length() > 0) {
                return recordJson.toString();
            }

        }
        return "";
    }

}
