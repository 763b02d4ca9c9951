/*
 * Singleton front for the global Logger. init sets the level to DEBUG and adds a file appender at
 * OUTPUT level writing into the app's external "log" files directory.
 */
package com.eldavik.im.core.support;

import android.content.Context;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.component.RooGooApplication;

import java.io.File;

public class AppLogger {

    private static final AppLogger instance = new AppLogger();

    public static AppLogger getInstance() {
        return instance;
    }

    private AppLogger() {

    }

    public void init(Context ctx) {
        setLevel(Logger.Level.DEBUG);
        File dir = RooGooApplication.getInstance2().getExternalFilesDir("log");
        // getExternalFilesDir returns null when external storage is unavailable; then only the
        // level is set and nothing is written to file.
        if (dir != null) {
            addWriter(new Logger.FileLogger(dir.getPath(), Logger.Level.OUTPUT));
        }
    }

    public void setLevel(Logger.Level level) {
        Logger.getInstance().setLevel(level);
    }

    public void addWriter(Logger.LogAppender appender) {
        Logger.getInstance().addAppender(appender);
    }

}
