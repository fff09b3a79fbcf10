/*
 * Mutable record of a timestamp, three text values, a Calendar and a flagged marker that starts
 * false; all fields are public and can be changed by any caller.
 */
package records;

import java.util.Calendar;

public final class TimedRecord
{
    public long timestamp;
    public String primaryText;
    public String secondaryText;
    public String tertiaryText;
    public Calendar calendar;
    public boolean flagged;

    public TimedRecord(
        long timestamp, String primaryText, String tertiaryText, String secondaryText, Calendar calendar)
    {
        this.timestamp = timestamp;
        this.primaryText = primaryText;
        // The third constructor argument ends up in secondaryText and the fourth in tertiaryText;
        // the Calendar is kept by reference, so changes made by the caller show through.
        this.secondaryText = tertiaryText;
        this.tertiaryText = secondaryText;
        this.calendar = calendar;
        this.flagged = false;
    }
}
