/*
 * Exercises the profile editor's personal album against the fake server that the Backend rule
 * provides. After signing in, a test opens the album editor from the editor's first album row and
 * writes a small PNG into the cache. It hands that file back as the photo picker's result, then
 * checks the album grid, the image preview, the saved server profile and the small avatar. The
 * private helpers must run in the order shown: each one takes the activity that the previous step
 * started for result from the shadow's queue, and the next queued start belongs to the next
 * helper.
 */
package com.eldavik.im.function.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.compat.ImagePreviewActivity;
import com.eldavik.im.function.info.activity.EditAlbumActivity;
import com.eldavik.im.function.profile.SignedIn;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class ProfileAlbumTest {

    /**
     * JUnit builds a new test-class instance for every test method, so each test gets its own
     * Backend. The assertions read its store to see what the app saved.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void photosFromThePhoneGoToThePersonalAlbumAndTheSmallAvatar() throws Exception {
        EditProfileActivity edit = openTheProfileEditor();
        EditAlbumActivity album = openThePersonalAlbum(edit);

        // The empty album shows only the add cell, which picks a photo from the phone.
        RecyclerView photos = album.findViewById(R.id.recycler_view);
        File png = addAPhotoFromThePhone(album, photos);
        // The count reaches 2 once the picked photo sits beside the add cell. The pick completes
        // asynchronously, so the wait polls for up to 10000 ms instead of asserting at once.
        Backend.runUntil("the photo in the album", () -> photos.getAdapter().getItemCount() == 2, 10000);

        // A tap on the photo opens its preview, where it can be described.
        Backend.runUntil("the photo cell", () -> photos.getChildCount() == 2, 5000);
        // Child 0 is now the photo. The add cell, which was child 0 while the album was empty, has
        // moved after it.
        photos.getChildAt(0).performClick();
        // Robolectric only records the started intent, so the test builds the preview itself from
        // the intent the album queued.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(album).getNextStartedActivityForResult().intent).setup().get();
        // There is one page because the album holds exactly the one added photo.
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertTrue(preview.findViewById(R.id.tv_edit_image_description).isShown());

        // The album finishes only after the save round trip. Waiting on isFinishing therefore
        // guarantees the server record is written before the store is read.
        shadowOf(album).clickMenuItem(R.id.menu_save);
        Backend.runUntil("the album saved", album::isFinishing, 10000);
        // This reads the fake server's copy of the user, not the app's cached profile.
        User me = backend.store().userById(SignedIn.LIN_XIAO);
        JsonObject personal = me.profile.getAsJsonObject("albums").getAsJsonObject("personal");
        assertEquals(1, personal.getAsJsonArray("images").size());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());

        // The small avatar is picked from the phone too and uploaded at once.
        edit.findViewById(R.id.img_small_avatar).performClick();
        // The avatar cell starts a picker for result on the editor. The same PNG written for the
        // album is returned to it as the chosen picture.
        ShadowActivity.IntentForResult avatarPick = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(avatarPick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The upload is asynchronous, so the test polls the server record until the key appears.
        Backend.runUntil("the small avatar", () -> me.profile.has("small_avatar"), 10000);
        // what the small avatar editor shows (the user's avatar value) is now the new small avatar
        String smallAvatar = me.profile.get("small_avatar").getAsString();
        // The value the server stored is captured first. The test then waits until the app's
        // current user reports the same avatar value, which shows the client picked up the upload
        // result.
        Backend.runUntil("the small avatar kept", () -> smallAvatar.equals(
                UserManager.getInstance().getCurrentUser().getAvatarUrlValue()), 10000);
    }

    @Test
    public void aNewPhotoIsDescribedFromAnEmptyInputUnderThePrompt() throws Exception {
        // The setup is the same as in the first test, up to the preview of the one new photo.
        EditProfileActivity edit = openTheProfileEditor();
        EditAlbumActivity album = openThePersonalAlbum(edit);
        RecyclerView photos = album.findViewById(R.id.recycler_view);
        addAPhotoFromThePhone(album, photos);
        Backend.runUntil("the photo cell", () -> photos.getChildCount() == 2, 10000);
        photos.getChildAt(0).performClick();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(album).getNextStartedActivityForResult().intent).setup().get();

        // The photo has no description yet: the input is empty and the prompt is its hint.
        preview.findViewById(R.id.tv_edit_image_description).performClick();
        // The tap opens a dialog, and showingDialog returns the one now on screen so the test can
        // reach its input field.
        EditText input = AppScreens.showingDialog().findViewById(R.id.input);
        assertEquals("", input.getText().toString());
        // The hint is compared verbatim with the app's prompt string. An untouched photo must open
        // with empty text rather than a placeholder description.
        assertEquals("描述一下你的照片吧", String.valueOf(input.getHint()));
    }

    /** Lin Xiao, signed in with the storage permissions granted, opens her profile editor. */
    private static EditProfileActivity openTheProfileEditor() {
        // The user signs in before any screen is built, so the editor starts with a current user.
        SignedIn.asLinXiao();
        // The permissions are granted on the application shadow, so they apply to every activity
        // the test builds afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class)).setup().get();
    }

    /** The first album row is the personal album; it opens the album editor. */
    private static EditAlbumActivity openThePersonalAlbum(EditProfileActivity edit) {
        ((ViewGroup) edit.findViewById(R.id.container_albums)).getChildAt(0).performClick();
        // Clicking the row only queues a start for result. The assertion checks that its target is
        // the album editor before the editor is built from that intent.
        ShadowActivity.IntentForResult opened = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(EditAlbumActivity.class.getName(), opened.intent.getComponent().getClassName());
        return Robolectric.buildActivity(EditAlbumActivity.class, opened.intent).setup().get();
    }

    /** The album's add cell picks a small picture from the phone; the picture's file is returned. */
    private static File addAPhotoFromThePhone(EditAlbumActivity album, RecyclerView photos) throws Exception {
        // The album is empty here, so child 0 is the add cell. Clicking it offers a choice dialog.
        photos.getChildAt(0).performClick();
        // The option is chosen by its label text, which must match the dialog's string exactly.
        AppScreens.clickInDialog("从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
        // The file lives in the album activity's cache directory, and the test returns it so later
        // steps can reuse the same picture.
        File png = new File(album.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8x8 ARGB bitmap keeps the file tiny. PNG is lossless, so the quality of 100 has
            // no effect on the output.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's result carries a file Uri as its data, the shape the album's result handler
        // reads.
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        return png;
    }
}
