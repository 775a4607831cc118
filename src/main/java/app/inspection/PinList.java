/*
 * Adapts NoteJsonCodec's notes list to a screen's check-list items and adds each item's own input
 * values to its record. A record is matched to its item by its label, which is its first key other
 * than the reserved keys photos, __input_data__, vmrs and user_id.
 */
package app.inspection;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The items of one user screen, kept by InspectionSession under the screen's title. Each item is
 * written as its rating record, plus its input values under "__input_data__".
 */
public class PinList extends NoteJsonCodec {

    public void setItems(ArrayList items) {
        notes = items;
    }

    public ArrayList getItems() {
        return notes;
    }

    public void collectItems(ArrayList entries) {
        distributeNotes(entries);
    }

    public JSONArray itemsToJson() {
        JSONArray records = toJson(notes);
        // A JSONException skips only the record that caused it. A record whose item is not found
        // or gives no JSON keeps the form toJson built.
        for (int i = 0; i < records.length(); i++) {
            try {
                JSONObject rec = records.getJSONObject(i);
                InspectionItem item = findNoteByTopic(labelOf(rec));
                JSONObject input = item != null ? item.toJson() : null;
                if (input != null) {
                    rec.put("__input_data__", input);
                }
            } catch (JSONException e) {}
        }
        return records;
    }

    /**
     * Returns false when a stored label matches none of the items.
     */
    public boolean loadItems(int version, JSONArray records) {
        // Input values are restored onto the matching items first. importRecords then reads the
        // same records, and its result is returned.
        for (int i = 0; i < records.length(); i++) {
            JSONObject rec = records.optJSONObject(i);
            JSONObject input = rec != null ? rec.optJSONObject("__input_data__") : null;
            InspectionItem item = input != null ? findNoteByTopic(labelOf(rec)) : null;
            if (item != null) {
                item.loadFromJson(input);
            }
        }
        return importRecords(records);
    }

    /**
     * For {"Brakes": ..., "photos": [...]} this returns Brakes; a record that holds only reserved
     * keys gives null.
     */
    private static String labelOf(JSONObject rec) {
        Iterator<String> keys = rec.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!key.equals("photos") && !key.equals("__input_data__") && !key.equals("vmrs") && !key.equals("user_id")) {
                return key;
            }
        }
        return null;
    }
}
