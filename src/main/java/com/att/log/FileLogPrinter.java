/*
 * Turns each log call into one formatted line and passes it through a shared java.util.logging
 * Logger to a BufferedHandler that wraps a rotating FileHandler. It also sends a shorter form to
 * logcat when the level reaches the config's logcatLevel. Per-call cost is kept low: the thread
 * prefix is built once per thread, caller scopes are cached by file and line, numbers below 1000
 * come from prebuilt tables, and StringBuilders are reused per thread and emptied after each use.
 * The file path only exists when the config names a directory; without it fileHandler stays null,
 * and flush, close and flushPending do nothing. LOGGER is static, so every printer built with a
 * directory adds one more handler to the same Logger.
 */
package com.att.log;

import android.util.Log;

import java.io.IOException;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class FileLogPrinter {

    /**
     * Byte limit passed to FileHandler; past it, output rotates to the next of FILE_COUNT
     * generations.
     */
    private static final int MAX_FILE_SIZE = 1000000;
    private static final int BUFFER_SIZE = 200;
    private static final int FILE_COUNT = 10;
    private static final int HISTORY_COUNT = 10;
    private static final int LINE_CACHE_SIZE = 1000;
    private static final int LARGE_BUILDER_CAPACITY = 3500;
    private static final int SMALL_BUILDER_CAPACITY = 100;
    /**
     * In the FileHandler pattern %u is the unique number and %g the rotation generation, so each
     * file name is the prefix, unique number, generation and .log, with generations 0 to 9.
     */
    private static final String LOG_PATTERN = "%u.%g.log";
    private static final Logger LOGGER = Logger.getLogger("BufferedFilePrint");
    private static final Calendar CALENDAR = Calendar.getInstance();
    private static final String PROCESS_ID = Integer.toString(android.os.Process.myPid());

    /**
     * Tables for 0 to 999 let line numbers and milliseconds reuse one Integer and one String each
     * instead of creating new ones per call.
     */
    private static final String[] LINE_NUMBER_STRINGS = new String[LINE_CACHE_SIZE];
    private static final Integer[] LINE_NUMBER_INTEGERS = new Integer[LINE_CACHE_SIZE];

    static {
        for (int index = LINE_CACHE_SIZE; --index >= 0; ) {
            LINE_NUMBER_INTEGERS[index] = index;
            String numberString = Integer.toString(index);
            LINE_NUMBER_STRINGS[index] = numberString;
        }
    }

    private static final ThreadLocal<StringBuilder> LARGE_BUILDERS = new LargeBuilderLocal();
    // Cached "File:line:method" scopes, keyed by file name and line number
    private static final Map<String, ConcurrentHashMap<Integer, String>> SCOPE_CACHE =
            new ConcurrentHashMap<String, ConcurrentHashMap<Integer, String>>();
    /**
     * Holds each thread's finished prefix once threadPrefix has built it; it is null until the
     * first log on that thread.
     */
    private static final ThreadLocal<String> THREAD_SCOPE = new ThreadLocal<String>();
    private static final ThreadLocal<StringBuilder> SMALL_BUILDERS = new SmallBuilderLocal();


    private BufferedHandler fileHandler;
    private Logger2.LogListener listener;
    private Logger2.LogConfig logConfig;

    /**
     * Year cache guarded by appendTimestamp's class lock; the year is turned into text again only
     * when it changes.
     */
    private static int lastYear = -1;
    private static String yearString = null;

    public FileLogPrinter(Logger2.LogConfig config) {
        logConfig = config;
        FileHandler realFileHandler;
        LOGGER.setLevel(Level.ALL);
        final MessageFormatter formatter = new MessageFormatter();
        try {
            realFileHandler = null;
            if (config.directory != null) {
                // The final true asks FileHandler to append to existing files instead of
                // truncating them.
                realFileHandler = new FileHandler(config.directory + "/" + config.filePrefix + LOG_PATTERN, MAX_FILE_SIZE,
                        FILE_COUNT, true);
                realFileHandler.setFormatter(formatter);
                fileHandler = new BufferedHandler(realFileHandler, formatter);
                LOGGER.addHandler(fileHandler);
            }
        } catch (IOException e) {

            // On failure the error goes to logcat and fileHandler stays null, so file output is
            // off but logcat output still works.
            Log.w("BufferedFilePrint", e);
        }
    }

    public void log(int level, Logger2.CallerDepth depth, String message) {
        String scope;
        // Verbose calls skip the stack walk, so their file line has no scope and their logcat tag
        // is empty.
        if (level == Log.VERBOSE) {
            scope = "";
        } else {
            scope = callerScope(Logger2.callerStackIndex());
        }
        if (listener != null) {
            listener.onLog(message);
        }
        String threadScope = threadPrefix();
        final StringBuilder builder = LARGE_BUILDERS.get();
        // File line order: month-day-year, HH:mm:ss.mmm, level letter, process id, thread prefix,
        // caller scope, a tab, the depth text, the message and a newline.
        appendTimestamp(builder);
        builder.append(' ').append(levelChar(level)).append(' ');
        builder.append(PROCESS_ID).append(' ');
        builder.append(threadScope).append(scope).append('\t');
        builder.append(depth.toString()).append(message).append('\n');
        // Logged at Level.ALL so the Logger, also set to ALL, passes it on; MessageFormatter then
        // writes the string unchanged.
        LOGGER.log(Level.ALL, builder.toString());
        // The builder belongs to this thread and is reused by the next call, so it must be emptied
        // here and again after the logcat line.
        builder.setLength(0);
        // The logcat copy carries only the thread prefix, depth text and message, with the caller
        // scope as its tag.
        if (level >= logConfig.logcatLevel) {
            builder.append(threadScope).append(depth.toString()).append(message);
            Log.println(level, scope, builder.toString());
            builder.setLength(0);
        }
        Logger2.afterLog();

    }

    /**
     * Synchronized on the class because CALENDAR, lastYear and yearString are shared by all
     * threads.
     */
    private static synchronized void appendTimestamp(StringBuilder builder) {
        CALENDAR.setTimeInMillis(System.currentTimeMillis());
        // Calendar months are zero-based, so 0 appends Jan- and 11 appends Dec-.
        switch (CALENDAR.get(Calendar.MONTH)) {
            case 0x0:
                builder.append("Jan-");
                break;
            case 0x1:
                builder.append("Feb-");
                break;
            case 0x2:
                builder.append("Mar-");
                break;
            case 0x3:
                builder.append("Apr-");
                break;
            case 0x4:
                builder.append("May-");
                break;
            case 0x5:
                builder.append("Jun-");
                break;
            case 0x6:
                builder.append("Jul-");
                break;
            case 0x7:
                builder.append("Aug-");
                break;
            case 0x8:
                builder.append("Sep-");
                break;
            case 0x9:
                builder.append("Oct-");
                break;
            case 0xa:
                builder.append("Nov-");
                break;
            case 0xb:
                builder.append("Dec-");
                break;
            default:
                break;
        }
        final int dayOfMonth = CALENDAR.get(Calendar.DAY_OF_MONTH);
        // Two digits by arithmetic: day 7 gives '0' then '7', and day 23 gives '2' then '3'.
        builder.append((char) ((dayOfMonth / 10) + '0')).append((char) ((dayOfMonth % 10) + '0'));
        builder.append('-');
        final int yearIndex = CALENDAR.get(Calendar.YEAR);
        if (lastYear != yearIndex) {
            lastYear = yearIndex;
            yearString = Integer.toString(yearIndex);
        }
        builder.append(yearString).append(' ');

        final int hour = CALENDAR.get(Calendar.HOUR_OF_DAY);
        builder.append((char) ((hour / 10) + '0')).append((char) ((hour % 10) + '0'));
        builder.append(':');

        final int minute = CALENDAR.get(Calendar.MINUTE);
        builder.append((char) ((minute / 10) + '0')).append((char) ((minute % 10) + '0'));
        builder.append(':');

        final int second = CALENDAR.get(Calendar.SECOND);
        builder.append((char) ((second / 10) + '0')).append((char) ((second % 10) + '0'));
        builder.append('.');
        final int millisecond = CALENDAR.get(Calendar.MILLISECOND);
        // Milliseconds are zero-padded to three digits: 42 becomes 042 and 7 becomes 007; from 100
        // to 999 the table entry already has three digits.
        if (millisecond < 100) {
            builder.append('0').append((char) ((millisecond / 10) + '0')).append((char) ((millisecond % 10) + '0'));
        } else {
            builder.append(LINE_NUMBER_STRINGS[millisecond]);
        }
    }

    /**
     * Blocks the caller until the records buffered so far have been written and the file flushed.
     */
    public void flush() {
        if (fileHandler != null) {
            fileHandler.flushNow();
        }
    }

    public void close() {
        if (fileHandler != null) {
            fileHandler.close();
        }
    }

    /**
     * Hands the current buffer to the write thread without waiting for it.
     */
    public void flushPending() {
        if (fileHandler != null) {
            fileHandler.periodicSwap();
        }
    }

    /**
     * Maps android.util.Log priorities to one letter; any other value gives 'U'.
     */
    private static char levelChar(int level) {
        char levelChar;
        switch (level) {
            case Log.VERBOSE:
                levelChar = 'V';
                break;
            case Log.DEBUG:
                levelChar = 'D';
                break;
            case Log.INFO:
                levelChar = 'I';
                break;
            case Log.WARN:
                levelChar = 'W';
                break;
            case Log.ERROR:
                levelChar = 'E';
                break;
            case Log.ASSERT:
                levelChar = 'A';
                break;
            default:
                levelChar = 'U';
                break;
        }
        return levelChar;
    }

    /**
     * Built once per thread as [name(id)] with a trailing space, so a thread renamed later keeps
     * its first name in the log.
     */
    private static String threadPrefix() {
        String scope = THREAD_SCOPE.get();
        if (scope == null) {
            final StringBuilder builder = SMALL_BUILDERS.get();
            final Thread thread = Thread.currentThread();
            builder.append('[').append(thread.getName()).append('(').append(thread.getId()).append(")] ");
            scope = builder.toString();
            builder.setLength(0);
            THREAD_SCOPE.set(scope);
        }
        return scope;
    }

    /**
     * stackIndex comes from Logger2. An index outside the trace yields a placeholder instead of
     * throwing.
     */
    private static String callerScope(int stackIndex) {
        final StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        String scope;
        if (traceElements.length > stackIndex && stackIndex >= 0) {
            final StackTraceElement traceElement = traceElements[stackIndex];
            final String fileName = traceElement.getFileName();
            ConcurrentHashMap<Integer, String> fileScopeMap = SCOPE_CACHE.get(fileName);
            if (fileScopeMap == null) {
                fileScopeMap = new ConcurrentHashMap<Integer, String>(16, 0.75F, 3);
                SCOPE_CACHE.put(fileName, fileScopeMap);
            }
            final int lineNumber = traceElement.getLineNumber();
            // Line numbers 0 to 999 reuse a table Integer; others, including the negative values
            // StackTraceElement gives when the line is unknown, are boxed on the spot.
            Integer lineNumberKey = lineNumber >= 0 && lineNumber < LINE_CACHE_SIZE ? LINE_NUMBER_INTEGERS[lineNumber] : lineNumber;
            scope = fileScopeMap.get(lineNumberKey);
            if (scope == null) {
                String lineString = lineNumber >= 0 && lineNumber < LINE_CACHE_SIZE ? LINE_NUMBER_STRINGS[lineNumber] : Integer.toString(lineNumber);
                final StringBuilder builder = SMALL_BUILDERS.get();
                scope = builder.append(fileName, 0, fileName.indexOf('.')).append(':').append(lineString).append(':').append(traceElement.getMethodName()).toString();
                builder.setLength(0);
                fileScopeMap.put(lineNumberKey, scope);
            }

        } else {
            scope = "*Error in getting the scope*";
        }
        return scope;
    }

    public void setListener(Logger2.LogListener logListener) {
        listener = logListener;
    }

    /**
     * Returns the message untouched because log has already built the whole line, newline
     * included.
     */
    private static final class MessageFormatter extends Formatter {

        @Override
        public final String format(LogRecord record) {
            return record.getMessage();
        }
    }
}
