/*
 * Takes a sticker from a package into the chat's favourites and sends it. The test opens a private
 * chat and shows the expression panel's favourites. It clicks the management cell and checks that
 * the started intent resolves to FaceManageActivity. From there it goes through the package list
 * to the first package's detail screen, selects every sticker and adds them. Back in the panel, it
 * waits for the favourites to grow, taps the first new sticker, and then checks the RGFaceContent
 * that reached the other user's box and the image shown in its bubble.
 */
package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.conversation.activity.ConversationActivityV2;
import com.eldavik.im.function.face.FaceManageActivity;
import com.eldavik.im.function.face.FacePackageDetailActivity;
import com.eldavik.im.function.face.FacePackageListActivity;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import io.rong.imkit.model.message.RGFaceContent;
import io.rong.imkit.widget.InputView;
import io.rong.imkit.widget.MyFavFacePagerView;
import io.rong.imlib.ChatStoreProbe;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Emoticons: the chat's expression panel opens face management from its favourites tab;
 * a package's stickers are added there (url_get_my_emoticons), come back as favourites in the
 * panel, and a tap on one sends it as an RGFaceContent, whose bubble shows the sticker's image
 * (from the image host the code names, which the tests point at the backend stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class StickerTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void stickersAddedFromAPackageAreSentFromTheFavourites() {
        SignedIn.as("13800000001", "abc123");
        ConversationActivityV2 chat = ChatScreen.openPrivate("rg100003", "陈默");
        Application app = RuntimeEnvironment.getApplication();
        // The input fragment's root view is the kit's InputView, which holds the emoji button and
        // the panels.
        InputView input = (InputView) chat.getMessageInputFragment().getView();

        input.getEmojiButton().performClick();
        Views.click(input, R.id.fav_icon);
        // A short run, so the favourites pager is built before it is looked up.
        Backend.runFor(200);
        MyFavFacePagerView favourites = (MyFavFacePagerView) input.findViewById(R.id.fav_pager);
        clickFace(favourites, 0); // the first cell opens face management
        Intent manage = shadowOf(app).getNextStartedActivity();
        // The intent is resolved through the manifest, and only the first match is checked.
        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(manage, 0);
        assertEquals(FaceManageActivity.class.getName(), targets.get(0).activityInfo.name);

        FaceManageActivity manageScreen = Robolectric.buildActivity(FaceManageActivity.class, manage).setup().get();
        manageScreen.findViewById(R.id.add_face).performClick();
        FacePackageListActivity packages = Robolectric.buildActivity(FacePackageListActivity.class,
                shadowOf(manageScreen).getNextStartedActivity()).setup().get();
        GridView packageGrid = (GridView) packages.findViewById(R.id.grid_view);
        // getChildCount counts the grid's child views, so this waits for both packages to be on
        // screen.
        Backend.runUntil("the packages", () -> packageGrid.getChildCount() == 2, 10000);
        packageGrid.getChildAt(0).findViewById(R.id.face_view).performClick();
        FacePackageDetailActivity detail = Robolectric.buildActivity(FacePackageDetailActivity.class,
                shadowOf(packages).getNextStartedActivity()).setup().get();
        GridView stickers = (GridView) detail.findViewById(R.id.grid_view);
        // The detail grid is checked through its adapter count instead, so the two stickers count
        // even before layout.
        Backend.runUntil("the package's stickers", () -> stickers.getAdapter().getCount() == 2, 10000);
        detail.findViewById(R.id.select_all).performClick();
        detail.findViewById(R.id.toolbar_add).performClick();
        // The detail screen finishes once the add request is done.
        Backend.runUntil("added", detail::isFinishing, 10000);

        // the two stickers come back as favourites after the manage cell
        Backend.runUntil("the favourites", () -> faces(favourites).getAdapter().getCount() == 3, 10000);
        // Position 1 is the first added sticker, right after the management cell at 0.
        clickFace(favourites, 1);
        Backend.runUntil("the sticker sent", () -> sticker() != null, 5000);
        assertEquals(101, sticker().getId());
        // The bubble is looked for anywhere in the window, because its place in the message list
        // is not fixed.
        View bubble = chat.getWindow().getDecorView();
        // The image loads later; a non-null drawable on gif_view means it arrived.
        Backend.runUntil("the sticker's image in its bubble", () -> bubble.findViewById(R.id.gif_view) != null
                && ((ImageView) bubble.findViewById(R.id.gif_view)).getDrawable() != null, 10000);
        // The failure marker stays hidden, so the load did not fail.
        assertEquals(View.GONE, bubble.findViewById(R.id.fail_img).getVisibility());
    }

    /** The sticker in the other user's box at the chat service. */
    private static RGFaceContent sticker() {
        // Returns the first sticker in rg100003's box, or null while none has arrived, which the
        // poll above depends on.
        for (Message m : ChatStoreProbe.messagesOf("rg100003", ConversationType.PRIVATE, "rg100002")) {
            if (m.getContent() instanceof RGFaceContent) return (RGFaceContent) m.getContent();
        }
        return null;
    }

    private static GridView faces(MyFavFacePagerView favourites) {
        // Uses the pager's first child view, so only stickers in that grid can be reached.
        ViewPager pager = favourites.getPagerView();
        return (GridView) pager.getChildAt(0);
    }

    private static void clickFace(MyFavFacePagerView favourites, int position) {
        GridView grid = faces(favourites);
        // Runs the grid's item click listener as a tap would. Child index and adapter position are
        // the same only while the grid starts at its first item.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
    }
}
