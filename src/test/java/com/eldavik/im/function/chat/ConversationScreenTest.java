/*
 * Tests the one-to-one chat screen from opening to the reply. The chat kit's startConversation
 * produces an intent that must resolve to ConversationActivityV2, which is then built with that
 * same intent; a text and a camera photo are sent through the input fragment and checked both in
 * the message list and in the recipient's box through ChatStoreProbe. A delivered reply must be
 * listed and leave an unread count of 0. The texts helper reads the list fragment's adapter,
 * turning text messages into their content and any other message into its object name, so a photo
 * appears as RC:ImgMsg.
 */
package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.util.ImagePicker;
import com.eldavik.im.function.conversation.activity.ConversationActivityV2;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.MessageInputFragment;
import io.rong.imkit.fragment.MessageListFragment;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.InputView;
import io.rong.imlib.ChatStore;
import io.rong.imlib.ChatStoreProbe;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The 1:1 chat: the rong:// conversation URI opens ConversationActivityV2, text and a
 * photo go out through the app's send chain into the chat service and are listed; a reply from the
 * other user comes in through the receive chain and is listed too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class ConversationScreenTest {
    /**
     * Each test gets its own backend store and session state from this rule.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aPrivateChatSendsTextAndAPhotoAndListsTheReply() throws Exception {
        SignedIn.as("13800000001", "abc123");
        Backend.runUntil("chat connection", () ->
                RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED, 10000);

        Application app = RuntimeEnvironment.getApplication();
        // Android fills the process name with the package name; Robolectric leaves it null.
        app.getApplicationInfo().processName = app.getPackageName();
        // startConversation starts the activity from the application context instead of returning
        // it, so the intent is taken from the application's shadow on the next line.
        RongIM.getInstance().startConversation(app, ConversationType.PRIVATE, "rg100003", "陈默");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Prints the resolved intent to the test output; it does not affect any assertion.
        System.out.println("intent " + intent);
        // Exactly one resolving activity shows that ConversationActivityV2 alone claims this
        // conversation URI in the manifest.
        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, targets.size());
        assertEquals(ConversationActivityV2.class.getName(), targets.get(0).activityInfo.name);

        // Building with the captured intent gives the activity the conversation type and target
        // exactly as the chat kit sent them.
        ConversationActivityV2 activity = Robolectric.buildActivity(ConversationActivityV2.class, intent).setup().get();
        // Lets pending work run for a fixed 1500 ms so the input and list fragments exist before
        // they are fetched.
        Backend.runFor(1500);
        MessageInputFragment input = activity.getMessageInputFragment();
        MessageListFragment list = activity.getMessageListFragment();

        input.getEditText().setText("你好，周末有空吗");
        ((InputView) input.getView()).getSendButton().performClick();
        // The send goes through the asynchronous send chain, so the list is polled instead of
        // checked right after the click.
        Backend.runUntil("the text listed", () -> texts(list).contains("你好，周末有空吗"), 5000);

        // a photo: the more button offers the camera; its picture comes back as the capture file
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        ((InputView) input.getView()).getMoreButton().performClick();
        // The more button opens a dialog; its first child in item_container is the camera entry,
        // which the ACTION_IMAGE_CAPTURE check below confirms.
        Dialog menu = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) menu.findViewById(R.id.item_container);
        items.getChildAt(0).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 40 by 30 bitmap is written as a JPEG at quality 90 to the capture file, because the
        // camera result carries no data and the picture is read from that file.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(ImagePicker.getCaptureFile())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // texts maps non-text messages to their object name, so the sent photo is found as
        // RC:ImgMsg.
        Backend.runUntil("the photo listed", () -> texts(list).contains("RC:ImgMsg"), 5000);

        // both are in the other user's box at the chat service
        List<String> theirs = new ArrayList<>();
        // Reads the other user's box at the chat service, proving both messages left the device
        // and were not just added to the local list.
        for (Message m : ChatStoreProbe.messagesOf("rg100003", ConversationType.PRIVATE, "rg100002")) {
            theirs.add(m.getObjectName());
        }
        // The collected names are the failure message, so a failed run shows what actually
        // arrived.
        assertTrue(theirs.toString(), theirs.contains("RC:TxtMsg") && theirs.contains("RC:ImgMsg"));

        // the reply comes in through the receive chain and is listed, read while the chat is open
        ChatStore.getInstance().deliver("rg100003", ConversationType.PRIVATE, "rg100002", TextMessage.obtain("有空，去爬山吧"));
        Backend.runUntil("the reply listed", () -> texts(list).contains("有空，去爬山吧"), 5000);
        // Three rows are the sent text, the photo and the reply; a duplicated message would make
        // this fail.
        assertEquals(3, texts(list).size());
        // A one-element array lets the anonymous callback write its result back; -1 marks no
        // answer yet, since a real count is never negative.
        int[] unread = {-1};
        RongIMClient.getInstance().getUnreadCount(ConversationType.PRIVATE, "rg100003", new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                unread[0] = count;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // onError leaves the value at -1, so an error makes this wait time out instead of passing.
        Backend.runUntil("the unread count", () -> unread[0] >= 0, 5000);
        assertEquals("read while the chat is open", 0, unread[0]);
    }

    @Test
    @Config(qualifiers = "tr-rTR")
    public void aPrivateChatOpensAndSendsOnAPhoneSetToTurkish() {
        assertEquals("tr", Locale.getDefault().getLanguage());
        SignedIn.as("13800000001", "abc123");
        ConversationActivityV2 activity = ChatScreen.openPrivate("rg100003", "陈默");
        activity.getMessageInputFragment().getEditText().setText("merhaba");
        ((InputView) activity.getMessageInputFragment().getView()).getSendButton().performClick();
        Backend.runUntil("the text listed", () -> texts(activity.getMessageListFragment()).contains("merhaba"), 5000);
    }

    /**
     * Returns one string per adapter row in list order: a text message's content, or the object
     * name of any other message.
     */
    static List<String> texts(MessageListFragment fragment) {
        List<String> out = new ArrayList<>();
        // The fragment's root view is cast to ListView, so this helper throws ClassCastException
        // if that root is anything else.
        ListView view = (ListView) fragment.getView();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Each adapter item is a UIMessage wrapping the stored Message that is inspected here.
            Message m = ((UIMessage) view.getAdapter().getItem(i)).getMessage();
            out.add(m.getContent() instanceof TextMessage ? ((TextMessage) m.getContent()).getContent()
                    : m.getObjectName());
        }
        return out;
    }
}
