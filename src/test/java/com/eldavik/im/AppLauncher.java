/*
 * Runs one activity end to end against a local backend. main sets system properties and runs this
 * class through JUnit. launch starts the backend, points the app at it and always stops the
 * server, even when run throws. run builds the intent, steps the main looper in short slices while
 * following each activity the current one starts, then prints the top screen's view tree and, if
 * asked, saves a PNG.
 */
package com.eldavik.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.eldavik.im.testing.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a suite test (its name matches none of surefire's include patterns).
 * Starts the backend stand-in on a free loopback port, points the app's hosts at it, launches one
 * activity under Robolectric, lets the main looper run (following the activities it starts),
 * prints the view tree of the screen on top and can save a PNG.
 *   -Dactivity=fully.qualified.Activity   (default: the manifest's MAIN/LAUNCHER activity)
 *   -Dextra.NAME=VALUE                    intent extras (VALUE as text, or bool:/int:/long: typed)
 *   -Dwait=MILLIS                         how long the main looper runs (default 8000)
 *   -Dscreenshot=path/to/file.png         (optional)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * Positional arguments override the activity and screenshot properties. Preinstrumented jars
     * are turned off unless the property is already set. Failures print their traces to stderr,
     * and the exit code is 0 only when the single test passed.
     */
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("activity", args[0]);
        if (args.length > 1) System.setProperty("screenshot", args[1]);
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            // The app is pointed at the server's URL before any activity is built.
            Backend.pointAppAt(server.url());
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        // An empty property falls back to the first activity in this package that answers MAIN
        // with the LAUNCHER category.
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
            name = found.get(0).activityInfo.name;
        }
        // Every system property that starts with extra. becomes an extra with that prefix cut off;
        // for example, -Dextra.isFirst=bool:true adds the boolean extra isFirst set to true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        for (Map.Entry<Object, Object> property : System.getProperties().entrySet()) {
            String key = String.valueOf(property.getKey());
            if (key.startsWith("extra.")) putExtra(intent, key.substring(6), String.valueOf(property.getValue()));
        }

        ActivityController<? extends Activity> controller = launch(intent);
        // The deadline is wall-clock time. With the default 8000 ms and 100 ms per slice, there
        // are about 80 passes.
        long end = System.currentTimeMillis() + Long.getLong("wait", 8000L);
        while (System.currentTimeMillis() < end) {
            Backend.runFor(100);
            // One started intent is taken per pass, and only one that names a component is
            // followed. The new controller replaces the old one, so the screen reported at the end
            // is the last one launched.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                controller = launch(next);
            }
        }
        Activity top = controller.get();
        View root = top.getWindow().getDecorView().getRootView();
        System.out.println("On top: " + top.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        dump(root, "  ");
        String shot = System.getProperty("screenshot", "");
        if (!shot.isEmpty()) {
            // createBitmap needs a width and height above zero, so a root view that was never laid
            // out makes this throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File(shot).getAbsoluteFile();
            // The path was made absolute first, so even a bare file name has a parent folder for
            // mkdirs.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + out);
        }
    }

    /**
     * setup runs create, start, postCreate, resume and visible, so the activity returned is fully
     * shown; a class that is not an Activity fails in asSubclass with ClassCastException.
     */
    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Launching " + type.getName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * The prefix picks the extra's type: int:42 stores the Integer 42, and long:7 stores the long
     * 7. Any other text stays a String, and bool: gives true only for the text true. A malformed
     * number throws NumberFormatException and ends the run.
     */
    private static void putExtra(Intent intent, String key, String value) {
        if (value.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
        else if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
        else if (value.startsWith("long:")) intent.putExtra(key, Long.parseLong(value.substring(5)));
        else intent.putExtra(key, value);
    }

    /**
     * Prints depth first, indenting two more spaces per level. TextViews, including buttons, show
     * their text. A view that is not VISIBLE is marked hidden, and its children are still listed.
     */
    private static void dump(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String hidden = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getName() + text + hidden);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }
}
