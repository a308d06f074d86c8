/*
 * Unchecked exception with no state of its own; each of the four constructors only passes an
 * optional message and cause to RuntimeException.
 */
package com.att.conference.client.core.video.protocol.errors;

public final class StreamException extends RuntimeException
{

    public StreamException()
    {
    }

    public StreamException(String s)
    {
        super(s);
    }

    public StreamException(String s, Throwable throwable)
    {
        super(s, throwable);
    }

    public StreamException(Throwable throwable)
    {
        super(throwable);
    }
}
