/*
 * Holds one LayoutModules row; usesPdfForms is stored as 1 or 0.
 */
package app.dao;

public class LayoutModule {
    public int id;
    public int inspectionId;
    public String name;
    public String description;
    public boolean usesPdfForms;
}
