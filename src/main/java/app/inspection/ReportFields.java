/*
 * Package-private bag of protected fields: name, label, path, type and a JSONArray.
 */
package app.inspection;

import org.json.JSONArray;

class ReportFields {
    protected JSONArray items;
    protected String label;
    protected String name;
    protected String path;
    protected String type;

    ReportFields() {
    }
}
