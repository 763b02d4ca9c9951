package com.eldavik.im.function.conversation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.util.DisplayUtil;
import com.eldavik.im.function.main.event.MainEventType;
import com.eldavik.im.publics.dialog.ConfirmDialog;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.SayhiBoxProvider;
import io.rong.imlib.RongIMClient;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SayhiBoxActivity extends BaseActivity implements View.OnClickListener, SayhiBoxProvider.SayhiListener {
    private View cancelButton;
    private View saveButton;
    private ListView listView;
    SayhiBoxProvider provider;
    List<UIConversation> conversations;

    DisplayImageOptions imageOptions;

    View.OnClickListener clickListener = new SayhiItemClickListener(this);

    /**
     * Marks every listed conversation read, both locally and on the IM client, then disables the
     * button.
     */
    public void clearUnreadMessages() {

        // With an empty list nothing is posted, but the save button is still disabled below.
        if(adapter != null && adapter.getCount() > 0) {

            for (int i = 0; i < adapter.getCount(); i++) {
                UIConversation uiv = (UIConversation) adapter.getItem(i);
                uiv.setUnReadMessageCount(0);
                // One request per conversation; results arrive through the callback, not before
                // this loop ends.
                RongIMClient.getInstance().clearMessagesUnreadStatus(uiv.getConversationType()
                        , uiv.getConversationTargetId()
                        , new ClearUnreadResultCallback(this));
            }
            // Tells the main screen the unread total changed so it can update its badge.
            EventBus.getDefault().post(MainEventType.unReceive);
            adapter.notifyDataSetChanged();
        }

        saveButton.setEnabled(false);

    }


    /**
     * Created at field initialisation, before onCreate, so it exists when clearUnreadMessages or
     * onResume runs.
     */
    BaseAdapter adapter = new SayhiConversationAdapter(this);

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on resume because conversations may change while this screen is hidden.
        conversations = provider.getConversationList();
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayhi_box);

        provider = (SayhiBoxProvider) RongContext.getInstance().getConversationTemplate("sayhi_box");
        // Paired with removeSayhiListener in onDestroy so the provider holds no finished activity.
        provider.addSayhiListener(this);
        conversations = provider.getConversationList();

        imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.pic_default_homeavatar)
                .showImageOnLoading(R.drawable.pic_default_homeavatar)
                .showImageForEmptyUri(R.drawable.pic_default_homeavatar)
                .displayer(new RoundedBitmapDisplayer(DisplayUtil.dpToPx(this, 5.0f)))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

        cancelButton = findViewById(R.id.toolbar_cancel);
        saveButton = findViewById(R.id.toolbar_save);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);

        // Save marks messages ignored, so it is enabled only while something is unread.
        if(provider.getUnReadMessageCount() > 0) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    @Override
    public void onNewMessage() {
        adapter.notifyDataSetChanged();

        // A new message can change the unread count, so the save button state is recomputed.
        if(provider.getUnReadMessageCount() > 0) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        provider.removeSayhiListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.toolbar_cancel) {
            finish();
        } else if (id == R.id.toolbar_save) {
            // Ignoring messages is confirmed first; the listener does the clearing.
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setPositiveText(getString(R.string.certain));
            dialog.setNegativeText(getString(R.string.cancel));
            dialog.setContentText(getString(R.string.conversation_ignore_msg_title));
            dialog.setOnConfirmListener(new IgnoreMessagesListener(this));
            dialog.show();
        }

    }

    /**
     * View holder for one row, caching views and the conversation bound to them.
     */
    class ConversationHolder {
        public ImageView avatarView;
        public TextView titleView;
        public TextView messageView;
        public TextView dateView;
        public TextView statusView;
        public TextView countView;
        public TextView timeView;
        public ImageView badgeView;
        public LinearLayout container;

        UIConversation conversation;
    }
}
