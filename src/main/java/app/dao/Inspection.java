/*
 * Holds one Inspections row, each public field mirroring a table column.
 */
package app.dao;

public class Inspection {
    public long id;
    public String inspection;
    public String name;
    public String sigText;
    public String type;
    public long unitType;
}
