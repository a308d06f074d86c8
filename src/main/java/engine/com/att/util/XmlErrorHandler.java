package engine.com.att.util;

import com.att.log.Logger2;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * SAX parsing error handler (ErrorHandler).<br>
 * This is a simple implementation which logs errors with Logger.
 */
public final class XmlErrorHandler implements ErrorHandler
{
    final String prefix;

    /** Constructor that takes a special prefix, which is
     * prepended to each log message.
     * @param prefix prefix string for logging errors
     */
    public XmlErrorHandler(String prefix)
    {
        this.prefix = prefix;
    }

    /**
     * Logs the warning.
     * @param e exception
     */
    @Override
    public final void warning(SAXParseException e)
    {
        Logger2.d(prefix + "Error occured while parsing XML!", e);
    }

    /**
     * Logs the fatal error.
     * @param e exception
     */
    @Override
    public final void fatalError(SAXParseException e)
    {
        Logger2.e(prefix + "Failed parsing XML!", e);
    }

    /**
     * Logs the error.
     * @param e exception
     */
    @Override
    public final void error(SAXParseException e)
    {
        Logger2.e(prefix + "Failed parsing XML!", e);
    }
}
