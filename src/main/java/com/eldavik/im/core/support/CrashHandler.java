/*
 * Installs itself as the process-wide uncaught-exception handler once getInstance().init(ctx) has
 * run. Activities register through weak references, and on a crash each one still reachable is
 * finished. The handler then writes device info and the stack trace to a timestamped file, sends
 * the exception to Bugtags, copies the report to Logger, waits 500 ms and kills the process. A
 * null throwable is passed to the handler that was installed before init.
 */
package com.eldavik.im.core.support;

import android.content.Context;

import com.bugtags.library.Bugtags;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.DensityUtils;
import com.eldavik.im.core.component.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Captured in init before this object replaces it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    private Context context;
    /**
     * Weak references, so a registered activity that is never unregistered can still be
     * garbage-collected.
     */
    private List<WeakReference<BaseActivity>> listeners = new ArrayList<>();
    private String crashDir;

    private CrashHandler() {
    }

    public void register(BaseActivity activity) {
        // No duplicate check; registering the same activity twice adds two entries, and unregister
        // removes both.
        listeners.add(new WeakReference<>(activity));
    }

    public void unregister(BaseActivity activity) {
        // Walks backwards so that removing an entry does not shift the ones still to be visited,
        // and it also prunes references already cleared.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).get() == null || listeners.get(i).get() == activity) {
                listeners.remove(i);
            }
        }
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context ctx) {
        context = ctx;
        // Falls back to internal storage when external storage is unavailable, so crashDir is set
        // after init.
        File dir = context.getExternalFilesDir("crash");
        if (dir != null) {
            crashDir = dir.toString();
        }
        else {
            crashDir = context.getFilesDir().toString();
        }
        // Must run after crashDir is set, because a crash from this point on reads it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // finish all registered activities.
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).get() != null) {
                listeners.get(i).get().finish();
            }
        }

        if (ex != null) {
            ex.printStackTrace();
            saveCrashReport(ex);

            // Wait briefly before the process is killed.
            try {
                // Gives the file write and the report send a moment before the process ends.
                Thread.sleep(500);
            } catch (InterruptedException ioEx) {
                ioEx.printStackTrace();
            }

            // Killing the process here means the earlier default handler never runs for non-null
            // throwables.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Renders the full trace, including any causes, into one string.
     */
    private String stackTraceToString(Throwable ex) {
        final StringWriter stringWriter = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        printWriter.close();
        return stringWriter.toString();
    }

    private String createFileName() {
        // Uses local time to the second, so two crashes within the same second produce the same
        // name and the second overwrites the first.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return "crash-" + sdf.format(new Date()) + ".txt";
    }

    private void saveCrashReport(Throwable ex) {
        StringBuilder builder = new StringBuilder();
        List<String> deviceInfo = DensityUtils.getDeviceInfo(context);
        for (String info : deviceInfo) {
            builder.append(info).append("\n");
        }

        builder.append("=====\tCrash\t=====\n");
        String trace = stackTraceToString(ex);
        Bugtags.sendException(ex);
        builder.append(trace);

        File dir = new File(crashDir);
        if (!dir.exists()) {
            // mkdirs also creates missing parents; its result is not checked, so a failure
            // surfaces as an IOException below.
            dir.mkdirs();
        }

        File file = new File(crashDir, createFileName());
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            // Writes UTF-8 explicitly instead of the platform default charset.
            OutputStreamWriter writer = new OutputStreamWriter(stream, "utf-8");
            writer.write(builder.toString());
            writer.flush();
            writer.close();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs even when the file write failed, so the report still reaches the logger.
        Logger.output("CrashHandler", builder.toString());
    }
}
