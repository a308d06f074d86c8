package engine.com.att.connect.gateway;

/**
 * provides a way to extract a field value out of a response instance given an id value
 */
public abstract class ResponseFields {


    /**
     * Returns null for ids the subclass does not know. The same id can mean different fields in
     * different subclasses.
     */
    public abstract Object getField(final int id);

}
