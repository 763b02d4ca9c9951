/*
 * Reports a user and then a group through ReportActivity, with the test reading the requests from
 * the backend store's reports list. It first waits for the server's report tags, since the reason
 * list is built from them. pickReason lays out the reason list and clicks a row. addPhoto stands
 * in for a gallery app, taps the empty photo slot, returns a JPEG and waits for its upload.
 * report(kind) finds the stored report that runUntil polls for.
 */
package com.eldavik.im.function.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.function.report.activity.ReportActivity;
import com.eldavik.im.function.report.activity.ReportResultActivity;
import com.eldavik.im.function.report.activity.ReportTargetType;
import com.eldavik.im.function.report.adapter.ReportPictureAdapter;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Reports: the chat's "report" entry opens ReportActivity for the other user; a reason
 * from the server's report tags and a photo (url_upload_report_pictures) are sent with url_report
 * and the result screen follows. A group (from the group settings) is reported through
 * url_group_reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class ReportTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aUserAndAGroupAreReportedWithAReason() throws Exception {
        SignedIn.as("13800000001", "abc123");
        // Waits up to ten seconds until eight report tags are loaded, so the reason rows at
        // positions 2 and 0 exist when they are clicked.
        Backend.runUntil("the report reasons", () -> ConfigManager.getInstance().getTags(TagType.TAG_TYPE_REPORT).size() == 8, 10000);

        Intent user = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        user.putExtra("id", "5c0e8a1e-0000-4000-8000-000000000003");
        // Only the "id" extra is set, which makes this a user report; the group report below adds
        // report_object_type.
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, user).setup().get();
        pickReason(activity, 2);
        long photoId = addPhoto(activity);
        activity.findViewById(R.id.report_btn_report).performClick();
        // The result screen is started on the click itself, before the report reaches the store,
        // so this is checked first and the store is polled after.
        assertEquals(ReportResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Backend.runUntil("the user report", () -> report("user") != null, 10000);
        assertEquals("5c0e8a1e-0000-4000-8000-000000000003", report("user").get("reported"));
        // The reason picked at position 2 arrives as report_type "2"; the group report's position
        // 0 arrives as "0".
        assertEquals("2", report("user").get("report_type"));
        // picture_ids holds the media id that addPhoto read from the adapter after the upload,
        // written as text.
        assertEquals(String.valueOf(photoId), report("user").get("picture_ids"));

        Intent group = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        group.putExtra("group_id", "g1");
        group.putExtra("report_object_type", ReportTargetType.Group);
        ReportActivity groupReport = Robolectric.buildActivity(ReportActivity.class, group).setup().get();
        pickReason(groupReport, 0);
        groupReport.findViewById(R.id.report_btn_report).performClick();
        Backend.runUntil("the group report", () -> report("group") != null, 10000);
        assertEquals("g1", report("group").get("reported"));
        assertEquals("0", report("group").get("report_type"));
    }

    /**
     * The RecyclerView has no view holders until it is measured and laid out, and
     * findViewHolderForAdapterPosition returns null for rows that are not laid out. A 1080×1920
     * layout makes the early rows exist before one is clicked.
     */
    private static void pickReason(ReportActivity activity, int position) {
        RecyclerView reasons = (RecyclerView) activity.findViewById(R.id.report_resion_list);
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1080, 1920);
        reasons.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A tap on the empty photo slot opens the gallery; the picked photo is uploaded at once. */
    private static long addPhoto(ReportActivity activity) throws Exception {
        // Registers a gallery activity for the pick intent in the shadow package manager, so the
        // activity finds an app that can handle the pick.
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "gallery";
        picker.activityInfo.name = "Gallery";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(gallery, picker);
        RecyclerView photos = (RecyclerView) activity.findViewById(R.id.piclist_view);
        photos.measure(0, 0);
        photos.layout(0, 0, 1080, 400);
        View slot = photos.findViewHolderForAdapterPosition(0).itemView;
        long now = SystemClock.uptimeMillis();
        // The tap goes in as raw DOWN and UP touch events 50 ms apart at (10, 10), so a handler
        // that listens to touches on the slot receives it.
        slot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slot.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A real 40×30 JPEG is written to a temp file and returned as the picked data, so the
        // upload has an actual image to read.
        File photo = File.createTempFile("report", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Waits until the list holds two items and position 0 has upload state 4, the state the
        // test takes as uploaded. Only then is the media id read.
        Backend.runUntil("the photo uploaded", () -> photos.getAdapter().getItemCount() == 2
                && ((ReportPictureAdapter) photos.getAdapter()).checkPosition(0).uploadState == 4, 10000);
        return ((ReportPictureAdapter) photos.getAdapter()).checkPosition(0).mediaId;
    }

    /**
     * Scans the stored reports in order and returns the first one of the given kind, or null while
     * none has arrived, which keeps runUntil polling.
     */
    private Map<String, Object> report(String kind) {
        for (Map<String, Object> report : backend.store().reports) {
            if (kind.equals(report.get("kind"))) return report;
        }
        return null;
    }
}
