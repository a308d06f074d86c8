/*
 * Every level method builds its text and calls print. print applies the level filter from the
 * current LogConfig, then either writes straight to logcat or hands the line and the thread's
 * CallerDepth to the FileLogPrinter. It writes to logcat while setConfig has not yet created a
 * printer. print raises the thread's nesting count and the printer lowers it again through
 * afterLog, so a listener that logs from inside onLog is marked and cut off. Listeners sit in one
 * shared list that setConfig's forwarder reads on each line, so they can be added before or after
 * configuration.
 */
package com.att.log;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application's static logging facade. Each line is formatted with String.format when arguments
 * are given, dropped below the configured level, and handed to the FileLogPrinter, which writes the
 * rotating files, copies lines at or above the logcat level to logcat and tells the listeners.
 */
public final class Logger2 {

    /**
     * The constant's name, through the enum's toString, prefixes category lines, e.g. ACTIVATION
     * with "x" gives "ACTIVATION: x".
     */
    public enum LogCategory {
        ACTIVATION
    }

    /**
     * Called by the forwarder that setConfig installs, once per line the printer reports; a
     * listener may itself log, up to the nesting limit.
     */
    public interface LogListener {
        void onLog(String text);
    }

    /**
     * Handed whole to FileLogPrinter; here only minLevel is read, and it is compared with the
     * android.util.Log level constants.
     */
    public static final class LogConfig {
        public final int minLevel;
        public final String directory;
        public final String filePrefix;
        public final int logcatLevel;

        public LogConfig(int minLevel, String directory, String filePrefix, int logcatLevel) {
            this.minLevel = minLevel;
            this.directory = directory;
            this.filePrefix = filePrefix;
            this.logcatLevel = logcatLevel;
        }
    }

    /**
     * How deep the current log call is nested in another one on the same thread (a listener that
     * logs). Its text is put before the message; past MAX_NESTING the line is dropped.
     */
    public static final class CallerDepth {
        /**
         * With 2, a top-level line raises nesting to 1 and a line logged from its listener raises
         * it to 2 and is marked. A third level finds 2 and is dropped in print.
         */
        private static final int MAX_NESTING = 2;
        private int nesting;

        @Override
        public String toString() {
            // Only lines written at depth 2 get the marker; top-level lines get an empty prefix.
            return nesting > 1 ? "(nested) " : "";
        }
    }

    /**
     * Used only while no FileLogPrinter exists yet.
     */
    private static final String TAG = "ATTConnect";
    /** Index of the user's caller in a stack trace taken in FileLogPrinter: getStackTrace,
     * the FileLogPrinter method, FileLogPrinter.log, Logger2.print, the Logger2 level method. */
    private static final int CALLER_STACK_INDEX = 5;
    /**
     * A separate counter per thread, so nesting on one thread never suppresses lines from another
     * and the counter needs no locking.
     */
    private static final ThreadLocal<CallerDepth> DEPTH = new ThreadLocal<CallerDepth>() {
        @Override
        protected CallerDepth initialValue() {
            return new CallerDepth();
        }
    };
    /**
     * Copy-on-write lets addListener run while the forwarder iterates, without a
     * ConcurrentModificationException.
     */
    private static final CopyOnWriteArrayList<LogListener> LISTENERS = new CopyOnWriteArrayList<LogListener>();

    /**
     * Until setConfig replaces it, every level passes the filter.
     */
    private static volatile LogConfig config = new LogConfig(Log.VERBOSE, null, null, Log.VERBOSE);
    /**
     * Null until the first setConfig; readers copy it into a local before use.
     */
    private static volatile FileLogPrinter printer;

    private Logger2() {
    }

    /**
     * Synchronized so two concurrent calls cannot both close the same old printer and leave two
     * new ones; the old printer is closed before the new one is built.
     */
    public static synchronized void setConfig(LogConfig logConfig) {
        if (printer != null) {
            printer.close();
        }
        config = logConfig;
        printer = new FileLogPrinter(logConfig);
        // The forwarder reads LISTENERS on every line, so listeners added after this call still
        // receive output.
        printer.setListener(new LogListener() {
            @Override
            public void onLog(String text) {
                for (LogListener listener : LISTENERS) {
                    listener.onLog(text);
                }
            }
        });
    }

    public static void addListener(LogListener listener) {
        LISTENERS.add(listener);
    }

    /**
     * Maps the android.util.Log constants; any other value falls back to its number, e.g. 1 gives
     * "LEVEL1".
     */
    public static String getLevelName(int level) {
        switch (level) {
            case Log.VERBOSE:
                return "VERBOSE";
            case Log.DEBUG:
                return "DEBUG";
            case Log.INFO:
                return "INFO";
            case Log.WARN:
                return "WARN";
            case Log.ERROR:
                return "ERROR";
            case Log.ASSERT:
                return "ASSERT";
            default:
                return "LEVEL" + level;
        }
    }

    /** Blocks until every line logged so far is in the file. */
    public static void flush() {
        // Reads the field once so the null check and the call use the same printer. With no
        // printer there is nothing to wait for, since lines went straight to logcat.
        FileLogPrinter current = printer;
        if (current != null) {
            current.flush();
        }
    }

    /**
     * Lets FileLogPrinter find the caller's frame. Every public level method calls print directly;
     * an extra call layer between them would move the caller past this index.
     */
    static int callerStackIndex() {
        return CALLER_STACK_INDEX;
    }

    /** Called by FileLogPrinter when a line is done. */
    static void afterLog() {
        // Pairs with the increment in print and must run on the logging thread, because DEPTH is
        // per thread. A missed call leaves the count raised, and after two such calls every later
        // line on that thread is dropped.
        DEPTH.get().nesting--;
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is used as is, so a plain message like "100% done" is never
        // parsed as a format; a null format becomes "null".
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        // A format that does not fit its arguments still logs: "x=%d" with "a" fails the
        // conversion and yields "x=%d a".
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            StringBuilder builder = new StringBuilder(format);
            for (Object arg : args) {
                builder.append(' ').append(arg);
            }
            return builder.toString();
        }
    }

    /**
     * The trace goes on its own line after the message; with the empty message that the
     * Throwable-only methods pass, the text starts with the newline.
     */
    private static String format(Throwable t, String format, Object... args) {
        return format(format, args) + '\n' + Log.getStackTraceString(t);
    }

    private static void print(int level, String message) {
        // The level filter runs first, so a dropped line costs no printer or nesting work, though
        // the calling level method has already formatted it.
        if (level < config.minLevel) {
            return;
        }
        FileLogPrinter current = printer;
        // Before setConfig, lines go to logcat directly, without nesting tracking, listeners or
        // file output.
        if (current == null) {
            Log.println(level, TAG, message);
            return;
        }
        CallerDepth depth = DEPTH.get();
        // A dropped nested line does not raise the count, so no afterLog is owed for it.
        if (depth.nesting >= CallerDepth.MAX_NESTING) {
            return;
        }
        // Raised before log so that listeners called during the write see the deeper level.
        depth.nesting++;
        current.log(level, depth, message);
    }

    // VERBOSE
    public static void v(String format, Object... args) { print(Log.VERBOSE, format(format, args)); }
    /**
     * The VERBOSE variants differ only in name; trace() with no arguments logs the literal text
     * "trace".
     */
    public static void verbose(String format, Object... args) { print(Log.VERBOSE, format(format, args)); }
    public static void trace(String format, Object... args) { print(Log.VERBOSE, format(format, args)); }
    public static void trace() { print(Log.VERBOSE, "trace"); }

    // DEBUG
    public static void d(String format, Object... args) { print(Log.DEBUG, format(format, args)); }
    /**
     * The LogCategory overloads skip formatting, so the message is written unchanged after the
     * category name.
     */
    public static void d(Throwable t) { print(Log.DEBUG, format(t, "")); }
    public static void d(Throwable t, String format, Object... args) { print(Log.DEBUG, format(t, format, args)); }
    public static void d(LogCategory category, String message) { print(Log.DEBUG, category + ": " + message); }
    public static void debug(String format, Object... args) { print(Log.DEBUG, format(format, args)); }
    public static void debug(Throwable t) { print(Log.DEBUG, format(t, "")); }
    public static void debug(Throwable t, String format, Object... args) { print(Log.DEBUG, format(t, format, args)); }
    public static void debug(LogCategory category, String message) { print(Log.DEBUG, category + ": " + message); }

    // INFO
    public static void i(String format, Object... args) { print(Log.INFO, format(format, args)); }
    /**
     * Several INFO methods put a fixed prefix before the formatted text, e.g. userAction("Tap")
     * gives "User action: Tap"; c and conference produce the same prefix.
     */
    public static void i(LogCategory category, String message) { print(Log.INFO, category + ": " + message); }
    public static void info(String format, Object... args) { print(Log.INFO, format(format, args)); }
    public static void info(Throwable t, String format, Object... args) { print(Log.INFO, format(t, format, args)); }
    public static void log(String format, Object... args) { print(Log.INFO, format(format, args)); }
    public static void log(LogCategory category, String message) { print(Log.INFO, category + ": " + message); }
    public static void logFormat(String format, Object... args) { print(Log.INFO, format(format, args)); }
    public static void notice(String format, Object... args) { print(Log.INFO, format(format, args)); }
    public static void notice(Throwable t, String format, Object... args) { print(Log.INFO, format(t, format, args)); }
    public static void conference(String format, Object... args) { print(Log.INFO, "Conference: " + format(format, args)); }
    public static void userAction(String format, Object... args) { print(Log.INFO, "User action: " + format(format, args)); }
    public static void logUserAction(String format, Object... args) { print(Log.INFO, "User action: " + format(format, args)); }
    public static void eventEntry(String format, Object... args) { print(Log.INFO, "Event entry: " + format(format, args)); }
    public static void ftbn(String format, Object... args) { print(Log.INFO, "FTBN: " + format(format, args)); }
    public static void launch(String format, Object... args) { print(Log.INFO, "Launch: " + format(format, args)); }
    public static void event(String format, Object... args) { print(Log.INFO, "Event: " + format(format, args)); }
    public static void milestone(String format, Object... args) { print(Log.INFO, "Milestone: " + format(format, args)); }
    public static void c(String format, Object... args) { print(Log.INFO, "Conference: " + format(format, args)); }

    // WARN
    public static void warn(String format, Object... args) { print(Log.WARN, format(format, args)); }
    /**
     * The Throwable-only forms log an empty message followed by the stack trace.
     */
    public static void warn(Throwable t) { print(Log.WARN, format(t, "")); }
    public static void warn(Throwable t, String format, Object... args) { print(Log.WARN, format(t, format, args)); }
    public static void warnException(Throwable t, String format, Object... args) { print(Log.WARN, format(t, format, args)); }

    // ERROR
    public static void e(String format, Object... args) { print(Log.ERROR, format(format, args)); }
    /**
     * All ERROR methods share one path; only conferenceError and eventEntryError add a fixed
     * prefix, and error with a category adds the category name.
     */
    public static void e(Throwable t) { print(Log.ERROR, format(t, "")); }
    public static void e(Throwable t, String format, Object... args) { print(Log.ERROR, format(t, format, args)); }
    public static void error(String format, Object... args) { print(Log.ERROR, format(format, args)); }
    public static void error(Throwable t) { print(Log.ERROR, format(t, "")); }
    public static void error(Throwable t, String format, Object... args) { print(Log.ERROR, format(t, format, args)); }
    public static void error(LogCategory category, String message) { print(Log.ERROR, category + ": " + message); }
    public static void exception(String format, Object... args) { print(Log.ERROR, format(format, args)); }
    public static void exception(Throwable t) { print(Log.ERROR, format(t, "")); }
    public static void exception(Throwable t, String format, Object... args) { print(Log.ERROR, format(t, format, args)); }
    public static void logException(String format, Object... args) { print(Log.ERROR, format(format, args)); }
    public static void logException(Throwable t) { print(Log.ERROR, format(t, "")); }
    public static void severe(String format, Object... args) { print(Log.ERROR, format(format, args)); }
    public static void severe(Throwable t, String format, Object... args) { print(Log.ERROR, format(t, format, args)); }
    public static void critical(String format, Object... args) { print(Log.ERROR, format(format, args)); }
    public static void critical(Throwable t, String format, Object... args) { print(Log.ERROR, format(t, format, args)); }
    public static void conferenceError(String format, Object... args) { print(Log.ERROR, "Conference: " + format(format, args)); }
    public static void eventEntryError(String format, Object... args) { print(Log.ERROR, "Event entry: " + format(format, args)); }
    public static void alert(String format, Object... args) { print(Log.ERROR, format(format, args)); }

    // ASSERT
    public static void fatal(String format, Object... args) { print(Log.ASSERT, format(format, args)); }
}
