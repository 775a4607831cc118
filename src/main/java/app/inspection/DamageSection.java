/*
 * Builds a two-entry note list, a labeled item with code "104" followed by a comment item, and
 * refills it from a saved JSON entry whose layout depends on the app version.
 */
package app.inspection;

import android.content.Context;
import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DamageSection extends NoteJsonCodec {
    public DamageSection(Context context) {
        super();

        notes.add(new InspectionItem(context.getString(R.string.inspection_items_note), "104"));
        notes.add(new InspectionItem(context.getString(R.string.comment), "", 1, true));
    }

    @Override
    public boolean applyNotesByVersion(int appVersionNumber, JSONObject entry) {
        try {
            // Version 6 keeps the notes at the top level, later versions inside the damage node
            JSONObject firstNotesNode = null;
            if( appVersionNumber == 6 ) {
                try {
                    firstNotesNode = entry.getJSONObject("notes");
                } catch( JSONException ex ) {

                }
            }

            // A missing "damage" node makes any version return false, while a missing notes node
            // only leaves the notes argument null; versions below 6 always pass null.
            JSONObject sectionNode = entry.getJSONObject("damage");
            if( appVersionNumber > 6 ) {
                try {
                    JSONObject secondNotesNode = sectionNode.getJSONObject("notes");
                    firstNotesNode = secondNotesNode;
                } catch (JSONException ex ) {
                }
            }
            this.applyNotesFrom(sectionNode, firstNotesNode);
            return true;
        } catch( JSONException ex ) {
            return false;
        }
    }

    /**
     * Returns the inherited list itself, so callers editing it change this section.
     */
    public ArrayList getItems() {
        return this.notes;
    }
}
