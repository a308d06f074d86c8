/*
 * Reporting contract: exposes a tag, plain and headed logs, timing logs taking a primitive or
 * boxed start time, error logging and an enable switch.
 */
package engine.com.att.errors;

public interface Reporter
{
    String getTag();

    void log(String info);

    void setPtt(boolean isPtt);

    void log(String hdr, String info);
    void logTime(String tag, String category, String hdr, long tmStart);
    void logTime(String tag, String category, String hdr, Long tmStart);

    void logError(String message, Throwable throwable, boolean fLocalOnly);

    void logMessage(String msg);

    void setEnabled(boolean enabled);
}
