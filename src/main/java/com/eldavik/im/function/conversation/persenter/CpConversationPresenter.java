/*
 * Drives the conversation screen for a group whose body is a CPGroupBody. It reuses the group
 * presenter's state: the `group` model and the `view`. updateTitle is the entry point. It closes
 * the screen when the body is of another type. Otherwise it shows the name, enables or disables
 * input by group status, binds the banner and may show the memory album dialog. The banner opens
 * the task board with the group's flags. A notification-read event received on the main thread
 * clears the unread flag, saves it into the group and hides the red point.
 */
package com.eldavik.im.function.conversation.persenter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eldavik.im.R;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.model.CPGroupBody;
import com.eldavik.im.core.chat.model.GroupStatus;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.function.conversation.dialog.CPAlbumDialog;
import com.eldavik.im.function.cp.activity.CpTaskBoardActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CpConversationPresenter extends GroupConversationPresenter {

    public CpConversationPresenter(ConversationKey key) {
        super(key);
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
    }

    @Override
    public void setView(PresenterView view) {
        super.setView(view);
        // Keeps the reference that bindBanner, showMemoryAlbumOnce and the read-event handler use
        // for the container and activity.
        this.view = view;
    }

    /**
     * The flag lives in the current user's preferences, keyed by activity id, and is set before
     * hasMemory is checked. A group first opened with hasMemory false is therefore marked as shown
     * and never shows the dialog later.
     */
    private void showMemoryAlbumOnce() {
        boolean alreadyDialog = PreferenceHelper.get(UserManager.getInstance().getUserId())
                .getBoolean("memory_has_show_" + getCpGroupBody().activityId, false);
        if (!alreadyDialog) {
            PreferenceHelper.get(UserManager.getInstance().getUserId())
                    .putBoolean("memory_has_show_" + getCpGroupBody().activityId, true);
            if (getCpGroupBody().hasMemory) {
                CPAlbumDialog dialog = new CPAlbumDialog(view.getActivity(), getCpGroupBody().activityId);
                dialog.show();
            }
        }
    }

    /**
     * Runs on the main thread. The red point is hidden even when the body is null or was already
     * read; the group is only saved when the flag actually changes from true to false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationReadEvent(CpTaskBoardActivity.NotificationReadEvent event) {
        CPGroupBody body = getCpGroupBody();
        if (body != null && body.unreadNotice) {
            body.unreadNotice = false;
            // body is the object group.getBody() returned, so after the flag is cleared the whole
            // body is serialized back into the group's extra JSON before saving.
            group.setExtra(new Gson().toJson(body));
            ChatServiceLocator.getGroupRepository().saveGroup(group);
        }
        view.getContainer().findViewById(R.id.img_red_point).setVisibility(View.GONE);
    }

    /**
     * Assumes getCpGroupBody is non-null; updateTitle only calls this after checking that the body is
     * a CPGroupBody.
     */
    private void bindBanner() {
        final ViewGroup cpBanner = view.getContainer();
        TextView txtCpBannerMsg = (TextView) cpBanner.findViewById(R.id.txt_cp_banner);
        txtCpBannerMsg.setText(getCpGroupBody().bannerMsg);

        cpBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CpTaskBoardActivity.class);
                intent.putExtra("group_id", getTargetId());
                // The body is read again at click time. If a read event cleared unreadNotice
                // earlier, red_dot is sent as false.
                if (getCpGroupBody() != null) {
                    intent.putExtra("activity_id", getCpGroupBody().activityId);
                    intent.putExtra("show_booklet", getCpGroupBody().hasMemory);
                    intent.putExtra("red_dot", getCpGroupBody().unreadNotice);
                }
                getActivity().startActivity(intent);
            }
        });

        //设置红点
        View imgRedPoint = cpBanner.findViewById(R.id.img_red_point);
        // The red point mirrors unreadNotice at bind time; onNotificationReadEvent hides it later
        // without rebinding.
        if (getCpGroupBody().unreadNotice) {    //有新推送
            imgRedPoint.setVisibility(View.VISIBLE);
        } else {                             //没有新推送
            imgRedPoint.setVisibility(View.GONE);
        }
        cpBanner.setVisibility(View.VISIBLE);
    }

    /**
     * Called with the group already loaded; returns early while `group` is still null.
     */
    @Override
    protected void updateTitle() {
        if (group == null) {
            return;
        }

        // This check keeps the cast in getCpGroupBody from failing in the calls below.
        if (!(group.getBody() instanceof CPGroupBody)) {
            finishActivity();
        } else {
            String groupName = "";
            if (group.getName() != null) {
                groupName = group.getName();
            }
            view.showMessage(groupName);

            // Only CLOSED disables input; every other status re-enables it, so reopening a group
            // restores typing on the next title update.
            if (getCpGroupBody().getStatus() == GroupStatus.CLOSED) {
                view.getMessageInputFragment().setInputEnabled(false);
            } else {
                view.getMessageInputFragment().setInputEnabled(true);
            }

            // bindBanner runs before showMemoryAlbumOnce, so the banner is visible when the dialog
            // appears.
            bindBanner();
            showMemoryAlbumOnce();
        }
    }

    /**
     * Returns null only when there is no group. The cast succeeds only when the body is a
     * CPGroupBody.
     */
    public CPGroupBody getCpGroupBody() {
        return group != null ? (CPGroupBody) group.getBody() : null;
    }
}
