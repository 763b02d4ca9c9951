/*
 * Process-wide logger that writes each message to logcat on the caller's thread and then queues a
 * record to a dedicated `HandlerThread`. On that thread every registered appender whose threshold
 * admits the record's level receives it, so file output never blocks the caller. A global level
 * gates only the logcat call; records are queued regardless, and each appender applies its own
 * threshold. `FileLogger` is the shown appender: it lazily creates a timestamped file on first
 * use, removes files of the same naming scheme more than ten days old, and appends one formatted
 * line, plus any stack trace, per record.
 */
package com.eldavik.im.base.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Logger {

    /**
     * Holder idiom: the instance, and with it the logging thread, is created on first
     * `getInstance` call, with JVM class-initialization guarantees against double creation.
     */
    private static class LoggerHolder {
        static final Logger instance = new Logger();
    }

    public static Logger getInstance() {
        return LoggerHolder.instance;
    }

    private final HandlerThread thread;
    private final LogHandler handler;
    private final List<LogAppender> appenders;

    /**
     * Fixed at construction and used by every `FileLogger` to name its file, so appenders made in
     * one process share one name per directory.
     */
    private final long startTime;

    /**
     * Only the level-checked static methods read this, and only to decide whether logcat gets the
     * message.
     */
    private Level level;

    private Logger() {

        this.level = Level.VERBOSE;
        this.thread = new HandlerThread("LoggerV2KeyLogThread");
        // The thread must be started before `getLooper()`, which waits until the looper exists.
        this.thread.start();

        this.handler = new LogHandler(thread.getLooper());
        this.appenders = new ArrayList<>();

        this.startTime = System.currentTimeMillis();
    }

    /**
     * Writes to the singleton's field; since this can only be called on the singleton, it is the
     * same object.
     */
    public void setLevel(Level level) {
        Logger.getInstance().level = level;
    }

    /**
     * The list is iterated on the logger thread each time a record is dispatched.
     */
    public void addAppender(LogAppender appender) {
        appenders.add(appender);
    }

    /**
     * The logcat call is skipped when the global level is above DEBUG, but the record is still
     * queued for appenders. For example, with the level at INFO (4), DEBUG (3) fails the check.
     */
    public static void debug(String tag, String msg) {
        if (Logger.getInstance().level.code <= Level.DEBUG.code) {
            Log.d(tag, msg);
        }
        Logger.getInstance().handler.sendMessage(Logger.getInstance().handler.obtainMessage(LogHandler.MSG_LOG, LogRecord.of(Level.DEBUG, tag, msg, null)));
    }

    public static void info(String tag, String msg) {
        if (Logger.getInstance().level.code <= Level.INFO.code) {
            Log.i(tag, msg);
        }
        Logger.getInstance().handler.sendMessage(Logger.getInstance().handler.obtainMessage(LogHandler.MSG_LOG, LogRecord.of(Level.INFO, tag, msg, null)));
    }

    public static void info(String tag, String msg, Throwable t) {
        if (Logger.getInstance().level.code <= Level.INFO.code) {
            Log.i(tag, msg, t);
        }
        Logger.getInstance().handler.sendMessage(Logger.getInstance().handler.obtainMessage(LogHandler.MSG_LOG, LogRecord.of(Level.INFO, tag, msg, t)));
    }

    public static void warn(String tag, String msg) {
        if (Logger.getInstance().level.code <= Level.WARN.code) {
            Log.w(tag, msg);
        }
        Logger.getInstance().handler.sendMessage(Logger.getInstance().handler.obtainMessage(LogHandler.MSG_LOG, LogRecord.of(Level.WARN, tag, msg, null)));
    }

    public static void warn(String tag, String msg, Throwable t) {
        if (Logger.getInstance().level.code <= Level.WARN.code) {
            Log.w(tag, msg, t);
        }
        Logger.getInstance().handler.sendMessage(Logger.getInstance().handler.obtainMessage(LogHandler.MSG_LOG, LogRecord.of(Level.WARN, tag, msg, t)));
    }

    public static void error(String tag, String msg) {
        if (Logger.getInstance().level.code <= Level.ERROR.code) {
            Log.e(tag, msg);
        }
        Logger.getInstance().handler.sendMessage(Logger.getInstance().handler.obtainMessage(LogHandler.MSG_LOG, LogRecord.of(Level.ERROR, tag, msg, null)));
    }

    public static void error(String tag, String msg, Throwable t) {
        if (Logger.getInstance().level.code <= Level.ERROR.code) {
            Log.e(tag, msg, t);
        }
        Logger.getInstance().handler.sendMessage(Logger.getInstance().handler.obtainMessage(LogHandler.MSG_LOG, LogRecord.of(Level.ERROR, tag, msg, t)));
    }

    /**
     * Bypasses the global level: it always writes to logcat at info priority and queues an OUTPUT
     * record, which ranks above ASSERT for appender thresholds.
     */
    public static void output(String tag, String msg) {
        Log.i(tag, msg);

        Logger.getInstance().handler.sendMessage(Logger.getInstance().handler.obtainMessage(LogHandler.MSG_LOG, LogRecord.of(Level.OUTPUT, tag, msg, null)));
    }

    public static void output(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);

        Logger.getInstance().handler.sendMessage(Logger.getInstance().handler.obtainMessage(LogHandler.MSG_LOG, LogRecord.of(Level.OUTPUT, tag, msg, t)));
    }

    /**
     * Codes reuse Android's `Log` priorities (VERBOSE 2 through ASSERT 7), so comparing codes
     * orders severity. The abbreviation is the letter written into each file line.
     */
    public enum Level {
        VERBOSE(Log.VERBOSE, "V"),
        DEBUG(Log.DEBUG, "D"),
        INFO(Log.INFO, "I"),
        WARN(Log.WARN, "W"),
        ERROR(Log.ERROR, "E"),
        ASSERT(Log.ASSERT, "A"),
        /**
         * Placed above ASSERT, so any appender threshold up to OUTPUT, such as INFO, admits
         * lifecycle output.
         */
        OUTPUT(Log.ASSERT + 1, "O"),
        WTF(Log.ASSERT + 2, "F");

        int code;
        String abbreviation;

        Level(int code, String abbreviation) {
            this.code = code;
            this.abbreviation = abbreviation;
        }
    }

    /**
     * Appender that writes records to a file in a given directory, creating the file lazily on the
     * logger thread at the first `append`.
     */
    public static class FileLogger implements LogAppender {

        private final File logDir;
        private final File logFile;

        private final Level level;

        /**
         * Holds the result of the last file creation, but writing checks file existence instead.
         */
        boolean ready;

        /**
         * Calls `Logger.getInstance()`, so building an appender also starts the logger thread.
         */
        public FileLogger(@NonNull String dir, @NonNull Level level) {

            this.level = level;
            ready = false;

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Logger.getInstance().startTime);

            // Fields are not zero-padded and the month is shifted from Calendar's 0-based value.
            // For example, month field 2, minute 5 and millisecond 45 appear as "3", "5" and "45",
            // which still match the cleanup pattern's `\d+` groups.
            String logFileName = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "_" +
                    calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND) + "." + calendar.get(Calendar.MILLISECOND) + ".log";
            logDir = new File(dir);
            logFile = new File(logDir.getPath() + "/" + logFileName);

            Log.i("LoggerV2", "logFile: " + logFile);
        }

        /**
         * Cleanup runs before creation, so the new file, named for the current process start, is
         * not among those considered old.
         */
        private void initialize() {
            deleteOldLogs();
            ready = createLogFile();
            Log.i("LoggerV2", "initial() called: " + logFileExists());
        }

        /**
         * Only files matching the name scheme are touched; `listFiles` returns null if the
         * directory is missing, hence the null check.
         */
        private void deleteOldLogs() {

            File[] files = logDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.matches("(\\d+)-(\\d+)-(\\d+)_\\d+:\\d+:\\d+\\.\\d+\\.log");
                }
            });

            Calendar now = Calendar.getInstance();
            now.setTime(new Date());

            Calendar calendar = Calendar.getInstance();
            Pattern logFileNamePattern = Pattern.compile("(\\d+)-(\\d+)-(\\d+)_\\d+:\\d+:\\d+\\.\\d+\\.log");

            if (null != files) {
                for (File file : files) {
                    Matcher m = logFileNamePattern.matcher(file.getName());
                    if (m.find()) {
                        // The month goes back to 0-based. Only year, month and day are set, so the
                        // time of day stays at the current time, and the gap is measured in whole
                        // days. A file dated exactly ten days back gives exactly 864000000 and is
                        // kept; one dated eleven days back is deleted.
                        calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
                        // logs older than ten days are removed
                        if (now.getTimeInMillis() - calendar.getTimeInMillis() > 864000000L) {
                            file.delete();
                            Log.i("LoggerV2", "delete old log: " + file.getAbsoluteFile());
                        }
                    }
                }
            }
        }

        /**
         * Returns false if `createNewFile` throws or the file already exists. `mkdirs` is needed
         * first, or creation fails with an `IOException` when the directory is absent.
         */
        private boolean createLogFile() {
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
            // A file with the same name is deleted, so a new appender for the same start time and
            // directory starts with an empty file.
            if (logFile.exists()) {
                logFile.delete();
            }
            boolean succ = false;
            try {
                succ = logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return succ;
        }

        private boolean logFileExists() {
            return logFile.exists();
        }

        /**
         * Opens the file in append mode for each record and closes it in `finally`, so no stream
         * is held between records. Records are silently dropped when the file does not exist.
         */
        private void writeRecord(LogRecord record) {

            if (logFileExists()) {

                PrintWriter out = null;
                try {
                    //输出日志时间，注意区分logFile的名称
                    String timestamp = new SimpleDateFormat("hh:mm:ss.SSS", Locale.getDefault()).format(new Date());
                    out = new PrintWriter(new FileOutputStream(logFile, true));
                    // Line format is "time level-letter, tab, tag, message", for example
                    // "09:05:02.045 I\tMainFragment onCreate".
                    out.format(Locale.getDefault(), "%s %s\t%s %s\n", timestamp, record.level.abbreviation, record.tag, record.message);
                    if (null != record.throwable) {
                        // The stack trace goes to the same writer, right after the record's line.
                        record.throwable.printStackTrace(out);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (null != out) {
                        out.flush();
                        out.close();
                    }
                }
            }

        }

        /**
         * If the file is missing, for example on first use or after it was removed, it is
         * recreated before writing, so each failed creation is retried on the next record.
         */
        @Override
        public void append(LogRecord record) {

            if (!logFileExists()) {
                initialize();
            }

            writeRecord(record);
        }

        /**
         * Admits records at or above this appender's threshold. For example, with a threshold of
         * INFO (4), WARN (5) and OUTPUT (8) pass and DEBUG (3) does not.
         */
        @Override
        public boolean isLoggable(Level level) {
            return this.level.code <= level.code;
        }
    }

    /**
     * Destination for queued records. Both methods are called on the logger thread, with
     * `isLoggable` checked before each `append`.
     */
    public interface LogAppender {
        void append(LogRecord record);

        boolean isLoggable(Level level);
    }

    /**
     * Runs on the logger thread's looper, so appenders are called one record at a time in the
     * order the records were sent.
     */
    private static class LogHandler extends Handler {

        public static final int MSG_LOG = 0x01;

        private LogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_LOG: {
                    // The message object is always a `LogRecord`, because the static log methods
                    // are the ones that send `MSG_LOG`.
                    LogRecord record = (LogRecord) msg.obj;
                    for (LogAppender appender : Logger.getInstance().appenders) {
                        if (appender.isLoggable(record.level)) {
                            appender.append(record);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Immutable in practice: fields are set once when a log call builds the record and are then
     * only read on the logger thread.
     */
    private static class LogRecord {
        Level level;
        String tag;
        String message;
        Throwable throwable;

        LogRecord(Level level, String tag, String message, Throwable throwable) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.throwable = throwable;
        }

        static LogRecord of(Level level, String tag, String message, Throwable throwable) {
            return new LogRecord(level, tag, message, throwable);
        }
    }
}
