/*
 * Plain mutable holder of public fields with no behavior; linkedId and parentId are boxed Long, so
 * they may hold null.
 */
package app.dao;

import java.util.Date;

public class Record {
    public long id;

    public Long linkedId;

    public long ownerId;

    public long trailerId;

    public Long parentId;

    public long sequence;

    public String type;

    public String status;

    public String note;

    public String comment;

    public long durationMs;

    public Date date;

    public int count;

    public int level;
}
