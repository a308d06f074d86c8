/*
 * Builds a TCS request that creates a note, sending its type, display id, note id and text in that
 * order as four single-key argument objects.
 */
package engine.com.att.connect.tcs;

import engine.com.att.connect.UrlCodec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CreateNoteRequest extends TcsRequest
{
    private int     type;
    private int     displayId;
    private int     noteId;
    private String  text;

    /**
     * Values are stored as given; the text is encoded only later, when appendArgs runs.
     */
    public CreateNoteRequest(int requestId, int type, int displayId, int noteId, String text) {
        super(720906, requestId);
        this.type = type;
        this.displayId = displayId;
        this.noteId = noteId;
        this.text = text;
    }

    @Override
    protected final void appendArgs( JSONArray args ) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("TYP", type);
        args.put(json);
        json = new JSONObject();
        json.put("DID", displayId);
        args.put(json);
        json = new JSONObject();
        json.put("NID", noteId);
        args.put(json);
        json = new JSONObject();
        // Only the text goes through UrlCodec.encodeUnicode; the three ids go out as plain JSON
        // numbers.
        json.put("TXT",  UrlCodec.encodeUnicode(text));
        args.put(json);
    }

    @Override
    public final String toString() {
        return "TCSCreateNoteRequest";
    }
}
