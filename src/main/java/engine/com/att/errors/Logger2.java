/*
 * Logging contract with overloads that add a tag and category, timing variants that take a start
 * time, error reporting with a local-only switch, and setPtt, optionally tied to an activity.
 */
package engine.com.att.errors;

import android.support.v4.app.FragmentActivity;

public interface Logger2
{
    void log(String message);

    void log(String category, String message);

    void log(String tag, String category, String message);

    void logTime(String tag, String category, String message, long startTime);

    void logError(String message, Throwable throwable, boolean localOnly);

	void setPtt(boolean isPtt);


    void setPtt(boolean isPtt, FragmentActivity activity);

    boolean isLoggable(String category, int level);

    void logMessage(String message);

	void logTimeEnd(String tag, String category, String message, long startTime);
}
