/*
 * Name and value pair for request and response headers.
 */
package engine.com.att.connect.http;

public final class HttpHeader {
    String name;

    public HttpHeader(String string, String string1) {
        name = string;
        value = string1;
    }

    String value;
}
