/*
 * Holds a record in public mutable fields; offsetX, offsetY, scaleX, scaleY and position start at
 * -1, while every other field keeps Java's default of false, 0 or null.
 */
package app.dao;

public class Config {
    public boolean active;
    public boolean archived;
    public boolean enabled;
    public boolean hidden;
    public String label;
    public boolean locked;
    public boolean required;
    public boolean visible;
    public long id;
    public float offsetX = -1.0f;
    public float offsetY = -1.0f;
    public int position = -1;
    public float scaleX = -1.0f;
    public float scaleY = -1.0f;
    public int count;
    public int priority;
    public long size;
    public long timestamp;
    public String title;
}
