/*
 * Mutable record of an event: calendar date, title, note, duration, a completion flag and a long
 * timestamp. Plain getters and setters hold the state, and formatDate renders the stored date as
 * text.
 */
package app.inspection;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EventRecord {
    private Calendar date;
    private boolean done;
    private long duration;
    private String note;
    private long timestamp;
    private String title;

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone. Month
     * and day are zero-padded to two digits and the year to four. A null date throws
     * NullPointerException from getTime.
     */
    public String formatDate() {
        return new SimpleDateFormat("MM/dd/yyyy").format(getDate().getTime());
    }

    public Calendar getDate() {
        return this.date;
    }

    public String getNote() {
        return this.note;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isDone() {
        return this.done;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
