package com.eldavik.im.function.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationGroup;
import com.eldavik.im.core.chat.event.ConversationEvent.ConversationUpdatedEvent;
import com.eldavik.im.core.chat.event.SignalEvent.ChatMessageTotalUnreadCountEvent;
import com.eldavik.im.core.component.RestrictedActivity;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.publics.dialog.CommonDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Say-hi box screen. The ignore menu item is enabled only while the say-hi gather group has unread
 * messages.
 */
public class SayhiBoxActivityV2 extends RestrictedActivity {
    private MenuItem ignoreMenuItem;
    private ConversationGroup gatherSayhiSession;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_sayhi_box_v2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null, in which case refreshIgnoreMenu never changes the menu.
        gatherSayhiSession = ChatServiceLocator.getConversationGroupManager().getGroup("key_gather_sayhi");
        // ignoreMenuItem is still null here, since the menu is created later. The call is repeated
        // in onCreateOptionsMenu.
        refreshIgnoreMenu();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_layout_say_hi_box, new SayhiBoxFragment());
        // Allowing state loss keeps the commit from throwing if state was already saved. The
        // fragment may then not come back after a restore.
        transaction.commitAllowingStateLoss();
        // Registered in onCreate and unregistered in onDestroy, so events also update the menu
        // while the screen is stopped.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnreadCountEvent(ChatMessageTotalUnreadCountEvent event) {
        Logger.info("SayhiBoxActivityV2", "onTotalUnreadCountEvent : " + event.getCount());
        refreshIgnoreMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationUpdated(ConversationUpdatedEvent event) {
        Logger.info("SayhiBoxActivityV2", "onConversationUpdated : " + event.getConversation());
        refreshIgnoreMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sayhi_box, menu);
        ignoreMenuItem = menu.findItem(R.id.menu_ignore);

        refreshIgnoreMenu();
        return super.onCreateOptionsMenu(menu);
    }

    private void refreshIgnoreMenu() {
        // Both the menu and the group can be missing, depending on timing and lookup.
        if (ignoreMenuItem != null && gatherSayhiSession != null) {
            ignoreMenuItem.setEnabled(gatherSayhiSession.getUnreadCount() > 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.menu_ignore) {
            showIgnoreConfirm();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void showIgnoreConfirm() {
        CommonDialog dialog = new CommonDialog(SayhiBoxActivityV2.this);
        dialog.setConfirmText(getString(R.string.confirm));
        dialog.setCancelText(getString(R.string.cancel));
        dialog.setMessage(getString(R.string.conversation_ignore_msg_title));
        dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
            @Override
            public void onClick() {
                // Runs only after confirmation. The menu state then follows from the events that
                // come after.
                ChatServiceLocator.getConversationGroupManager().restoreGroupConversations("key_gather_sayhi");
            }
        });
        dialog.show();
    }
}
