/*
 * Value object that states pass to StateManager.postResult to report an outcome. The first
 * constructor records an HTTP request and a throwable, the second an integer code. The fields
 * neither constructor sets, category, notification and data, are assigned by the caller. Any field
 * left unset keeps the Java default, null or 0 for resultCode.
 */
package engine.com.att.connect.states;

import engine.com.att.connect.EngineEvent;
import engine.com.att.connect.EventCategory;
import engine.com.att.connect.http.HttpRequest;

public final class StateResult {
    public StateResult(final StateId stateId, final ResultType result, final HttpRequest httpRequest, final Throwable t) {
        this.result = result;
        this.stateId = stateId;
        this.request = httpRequest;
        this.throwable = t;
    }

    public StateResult(final StateId stateId, final ResultType result, final int code) {
        this.result = result;
        this.stateId = stateId;
        this.resultCode = code;
    }
    public ResultType result;
    public StateId stateId;
    public int resultCode;
    public EventCategory category;
    public EngineEvent notification;
    public Object data;
    public HttpRequest request;
    public Throwable throwable;

    @Override
    public final String toString() {

        final StringBuilder strBuilder = new StringBuilder(" StateResult: ");
        // Every field is appended, unset ones printing as null, and non-null data and request
        // objects are rendered through their own toString.
        strBuilder.append("; result: ").append(this.result).append("; stateId: ").append(this.stateId).append("; resultCode: ").append(this.resultCode).append("; category: ").append(this.category).append("; notif: ").append(this.notification).append("; data: ").append(this.data).append("; request: ").append(this.request).append("; Throwable: ").append(this.throwable);

        return strBuilder.toString();
    }
}
