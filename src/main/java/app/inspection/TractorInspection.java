/*
 * Keeps a tractor's damage, lights, interior and towing checklists as lists of inspection items
 * and restores them from saved JSON whose shape depends on a version number. The constructor fills
 * each list from string resources, attaching a code string to most items and ending every list
 * with a comment item. distributeNotes passes one images list through every item of the four
 * lists, and getLightsJson serializes lights alone. parse picks the JSON layout by version: newer
 * data carries lights only, while data below version 14 also carries the other three sections.
 */
package app.inspection;

import android.content.Context;
import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TractorInspection extends NoteJsonCodec {
    /**
     * Each list holds InspectionItem objects and is read back with casts, so only InspectionItem
     * may be added to them.
     */
    private ArrayList lights = new ArrayList();
    private ArrayList damage = new ArrayList();
    private ArrayList interior = new ArrayList();
    private ArrayList towing = new ArrayList();

    public TractorInspection(Context context) {
        super();

        damage.add(new InspectionItem(context.getString(R.string.damage_item_airlines), "115"));
        damage.add(new InspectionItem(context.getString(R.string.damage_item_coupling), "109"));
        damage.add(new InspectionItem(context.getString(R.string.damage_item_structural), "117"));
        damage.add(new InspectionItem(context.getString(R.string.damage_item_chassis), "114"));
        damage.add(new InspectionItem(context.getString(R.string.damage_item_cab), "114"));
        damage.add(new InspectionItem(context.getString(R.string.damage_item_sleeper), "106"));
        damage.add(new InspectionItem(context.getString(R.string.damage_item_hood), "105"));
        damage.add(new InspectionItem(context.getString(R.string.damage_item_grill), "113"));
        damage.add(new InspectionItem(context.getString(R.string.comment), "", 1, true));

        // Lights items get no code; headlights must stay first and clearance second, because
        // hasFirstLight and hasSecondLight read indices 0 and 1.
        lights.add(new InspectionItem(context.getString(R.string.lights_item_headlights)));
        lights.add(new InspectionItem(context.getString(R.string.lights_item_clearence)));
        lights.add(new InspectionItem(context.getString(R.string.lights_item_tail)));
        lights.add(new InspectionItem(context.getString(R.string.lights_item_bars)));
        lights.add(new InspectionItem(context.getString(R.string.lights_item_markers)));
        lights.add(new InspectionItem(context.getString(R.string.comment), "", 1, true));

        interior.add(new InspectionItem(context.getString(R.string.interior_item_horn), "201"));
        interior.add(new InspectionItem(context.getString(R.string.interior_item_gages), "202"));
        interior.add(new InspectionItem(context.getString(R.string.interior_item_parkingbrake), "203"));
        interior.add(new InspectionItem(context.getString(R.string.interior_item_servicebrake), "204"));
        interior.add(new InspectionItem(context.getString(R.string.interior_item_destination), "205"));
        interior.add(new InspectionItem(context.getString(R.string.comment), "", 1, true));

        towing.add(new InspectionItem(context.getString(R.string.towing_item_airlines), "413", 2, true));
        towing.add(new InspectionItem(context.getString(R.string.towing_item_lines), "413", 2, true));
        towing.add(new InspectionItem(context.getString(R.string.towing_item_tow_vehicle_coupling), "116", 2, true));
        towing.add(new InspectionItem(context.getString(R.string.towing_item_trailer_coupling), "116", 2, true));
        towing.add(new InspectionItem(context.getString(R.string.comment), "", 1, true));
    }

    /**
     * Serializes only the lights list, turning any exception from toJson into a null return that
     * callers must handle.
     */
    public JSONArray getLightsJson() {
        try {
            return this.toJson(lights);
        } catch( Exception ex ) {
            return null;
        }
    }

    @Override
    public void distributeNotes(ArrayList images) {
        try {
            for( int i = 0; i < this.damage.size(); i++ )
                ((InspectionItem)this.damage.get(i)).collectPhotoPaths(images);

            for( int i = 0; i < this.lights.size(); i++ )
                ((InspectionItem)this.lights.get(i)).collectPhotoPaths(images);

            for (int i = 0; i < interior.size(); i++)
                ((InspectionItem)interior.get(i)).collectPhotoPaths(images);

            for (int i = 0; i < towing.size(); i++)
                ((InspectionItem)towing.get(i)).collectPhotoPaths(images);

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The getters hand out the live lists, not copies.
     */
    public ArrayList getDamage() {
        return damage;
    }
    public ArrayList getInterior() {
        return interior;
    }
    public ArrayList getLights() {
        return lights;
    }
    public ArrayList getTowing() {
        return towing;
    }

    /**
     * True only when the first lights item, headlights by constructor order, has rating index 1;
     * hasSecondLight checks the clearance item the same way.
     */
    public boolean hasFirstLight() {
        InspectionItem left = (InspectionItem)lights.get(0);
        return left.getRatingIndex() == 1;
    }

    public boolean hasSecondLight() {
        InspectionItem right = (InspectionItem)lights.get(1);
        return right.getRatingIndex() == 1;
    }

    /**
     * Versions above 32 store lights as a JSON array under subNode and restore only lights; up to
     * 32 subNode is an object with a required "lights" node whose notes are optional. For example
     * version 20 restores lights only, and version 10 also restores damage, interior and towing.
     */
    public boolean parse(int version, JSONObject json, String subNode) {
        try {
            if (version > 32) {
                return this.importRecordsInto(json.getJSONArray(subNode), lights);
            }
            JSONObject obj = json.getJSONObject(subNode);
            JSONObject lightsNode = obj.getJSONObject("lights");
            this.applyNotes(lightsNode, lightsNode.optJSONObject("notes"), lights);
            // Below version 14 the damage, interior and towing nodes are required; if one is
            // missing the method returns false after lights were already applied.
            if (version < 14) {
                JSONObject damageNode = obj.getJSONObject("damage");
                JSONObject interiorNode = obj.getJSONObject("interior");
                JSONObject towingNode = obj.getJSONObject("towing");

                // A missing notes node under any of these sections is tolerated and passes null to
                // applyNotes.
                JSONObject damageNotesNode = null;
                try {
                    JSONObject notesNode = damageNode.getJSONObject("notes");
                    damageNotesNode = notesNode;
                } catch (JSONException ex) {

                }

                try {
                    lightsNode.getJSONObject("notes");
                } catch (JSONException ex) {

                }

                JSONObject intNotesNode = null;
                try {
                    JSONObject notesNode = interiorNode.getJSONObject("notes");
                    intNotesNode = notesNode;
                } catch (JSONException ex) {
                }

                JSONObject towNotesNode = null;
                try {
                    JSONObject notesNode = towingNode.getJSONObject("notes");
                    towNotesNode = notesNode;
                } catch (JSONException ex) {

                }

                this.applyNotes(damageNode, damageNotesNode, this.damage);
                this.applyNotes(interiorNode, intNotesNode, this.interior);
                this.applyNotes(towingNode, towNotesNode, this.towing);
            }
            return true;
        } catch(JSONException ex) {
            return false;
        }
    }
}
