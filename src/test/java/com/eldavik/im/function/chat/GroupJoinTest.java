/*
 * Walks group search and joining as one signed-in user, with a plain Activity hosting the dialogs.
 * A SearchDialog searching by user ID must start ProfileActivity for that user; a second
 * SearchDialog switched to group search finds group 300002 and shows an apply dialog, found by the
 * group name it shows, whose send closes it and shows the group_apply_sent toast. An
 * InviteIntoGroupContent is then delivered, read back as a stored Message and given to
 * InviteIntoGroupDialog; agreeing records an operation against that message in the message
 * operation store, and a second dialog for the same message reads it and hides the agree button.
 */
package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.model.Operation;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import io.rong.imkit.model.message.InviteIntoGroupContent;
import io.rong.imlib.ChatStore;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Search and joining groups: SearchDialog opens the profile of a user found by ID and
 * finds a group by its number (groups/discover), whose ApplyIntoGroupDialog asks to join
 * (apply_in); an invitation message opens InviteIntoGroupDialog, whose "agree" joins the group
 * (create_by_user) and is remembered on the message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class GroupJoinTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aFoundGroupIsAskedToJoinAndAnInvitationIsAccepted() {
        SignedIn.as("13800000002", "abc123");
        // A bare Activity is enough as the context for showing the dialogs.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // A user by the ID on the profile opens that profile.
        SearchDialog byId = new SearchDialog(host);
        byId.show();
        ((EditText) byId.findViewById(R.id.input)).setText("100004");
        byId.findViewById(R.id.tv_confirm).performClick();
        // The typed ID 100004 and the user_id extra below belong to the same seeded user.
        Intent profile = AppScreens.awaitStarted(ProfileActivity.class, 10000);
        assertEquals("5c0e8a1e-0000-4000-8000-000000000004", profile.getStringExtra("user_id"));

        // A new dialog for the group search, since the first one has already been used.
        SearchDialog search = new SearchDialog(host);
        search.show();
        // tv_search_group switches the dialog to group search before the number is typed.
        search.findViewById(R.id.tv_search_group).performClick();
        ((EditText) search.findViewById(R.id.input)).setText("300002");
        search.findViewById(R.id.tv_confirm).performClick();
        // The apply dialog is found by the group name it shows rather than by its class.
        Backend.runUntil("the group found", () -> AppScreens.showingDialogWith("读书会") != null, 10000);
        Dialog apply = AppScreens.showingDialogWith("读书会");
        ((EditText) apply.findViewById(R.id.edt_apply_reason)).setText("也爱读书");
        apply.findViewById(R.id.tv_apply).performClick();
        // The dialog closing is the sign the request went through; the toast is checked only after
        // that.
        Backend.runUntil("asked", () -> !apply.isShowing(), 10000);
        assertEquals(host.getString(R.string.group_apply_sent), ShadowToast.getTextOfLatestToast());

        // The group's owner invited this user; the invitation comes as a chat message.
        InviteIntoGroupContent content = new InviteIntoGroupContent();
        // Only the group id and name and the inviter id are filled; the dialog shows the name,
        // checked below.
        content.group = new InviteIntoGroupContent.GroupContent();
        content.group.id = "g2";
        content.group.name = "读书会";
        content.inviter = new InviteIntoGroupContent.InviterContent();
        content.inviter.id = "5c0e8a1e-0000-4000-8000-000000000004";
        // Delivered into the chat with rg100004, which is the conversation read back next.
        ChatStore.getInstance().deliver("rg100004", ConversationType.PRIVATE, "rg100003", content);
        Message[] invitation = new Message[1];
        Backend.runUntil("the invitation", () -> {
            ChatServiceLocator.getChatMessageRepository().getLatestMessages(ConversationKey.privateOf("rg100004"), 1, new Callback2<List<Message>>() {
                @Override
                public void onCompleted(List<Message> messages) {
                    // An empty result resets the slot to null so the poll keeps going.
                    invitation[0] = messages.isEmpty() ? null : messages.get(0);
                }

                @Override
                public void onError(Throwable e) {
                }
            });
            return invitation[0] != null;
        }, 10000);
        // The dialog is given the stored Message, not just its content, so the answer can be
        // recorded against that message.
        InviteIntoGroupDialog dialog = new InviteIntoGroupDialog(host, invitation[0]);
        dialog.show();
        assertEquals("读书会", ((TextView) dialog.findViewById(R.id.tv_group_name)).getText().toString());
        dialog.findViewById(R.id.tv_agree).performClick();
        Backend.runUntil("joined", () -> !dialog.isShowing(), 10000);
        Operation answer = ChatServiceLocator.getMessageOperationStore().getOperation(invitation[0]);
        // The stored value is turned back into a GroupInviteState with fromValue before it is
        // compared.
        assertEquals(Operation.GroupInviteState.Agreed, Operation.GroupInviteState.fromValue(answer.getValue()));

        // Accepted once, the invitation is used up.
        InviteIntoGroupDialog again = new InviteIntoGroupDialog(host, invitation[0]);
        again.show();
        assertFalse(again.findViewById(R.id.tv_agree).isShown());
    }
}
