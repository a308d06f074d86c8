/*
 * Holds one note: its type, status, time, text cut to at most 1500 characters, and a visibility
 * number of which only 1 makes isActive false; null text throws.
 */
package engine.com.att.connect;

import java.util.Date;

public class Note
{
    public Date date;
    public String text;
    // numeric visibility flag
    public int visibility;
    int status;
    private int type;

    public Note(int noteType, int noteStatus, Date timeMade, String noteText, int visible)
    {
        // note text is limited in length
        type = noteType;
        status = noteStatus;
        date = timeMade;
        text = noteText.length() > 1500 ? noteText.substring(0, 1500) : noteText;
        visibility = visible;
    }

    public final boolean isActive()
    {
        return visibility != 1;
    }
}
