/*
 * Keeps a trailer's damage, lights and wheels checklists plus four tire readings, and restores
 * them from saved JSON whose shape depends on a version number. The constructor builds the lists
 * from string resources, ending each with a comment item, and lets useSliding decide which light
 * items appear. distributeNotes passes one images list through every checklist item, and
 * getLightsJson serializes lights alone. parse reads lights only for newer data, adds damage and
 * wheels below version 14, and adds the tire readings at version 6 or below.
 */
package app.inspection;

import android.content.Context;
import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrailerInspection extends NoteJsonCodec {
    private ArrayList lights = new ArrayList();
    private ArrayList damage = new ArrayList();
    private ArrayList wheels = new ArrayList();
    /**
     * Tire readings for the inside and outside of two axles, public and created in the
     * constructor; parse fills them only for data at version 6 or below.
     */
    public TireReading axle1Outside;
    public TireReading axle1Inside;
    public TireReading axle2Inside;
    public TireReading axle2Outside;


    /**
     * useSliding changes the lights list and useMills is passed on to each tire reading.
     */
    public TrailerInspection(Context context, boolean useSliding, boolean useMills) {
        super();

        this.damage.add(new InspectionItem(context.getString(R.string.damage_item_sleeper), "106"));
        this.damage.add(new InspectionItem(context.getString(R.string.damage_item_hood), "105"));
        this.damage.add(new InspectionItem(context.getString(R.string.damage_item_grill), "113"));
        this.damage.add(new InspectionItem(context.getString(R.string.interior_item_body), "104"));
        this.damage.add(new InspectionItem(context.getString(R.string.comment), "", 1, true));

        this.lights.add(new InspectionItem(context.getString(R.string.lights_item_headlights)));
        this.lights.add(new InspectionItem(context.getString(R.string.lights_item_clearence)));
        // With sliding the lights are headlights, clearance, tail, additional and comment;
        // without, headlights, clearance, markers and comment, so the comment sits at index 4 or
        // 3.
        this.lights.add(new InspectionItem(context.getString(useSliding ? R.string.lights_item_tail : R.string.lights_item_markers)));
        if( useSliding) {
            this.lights.add(new InspectionItem(context.getString(R.string.lights_item_additional)));
        }
        this.lights.add(new InspectionItem(context.getString(R.string.comment), "", 1, true));

        this.wheels.add(new InspectionItem(context.getString(R.string.wheel_item_tires), "110"));
        // Two wheel items carry two comma-separated codes in one string.
        this.wheels.add(new InspectionItem(context.getString(R.string.wheel_item_chamber), "110,119"));
        this.wheels.add(new InspectionItem(context.getString(R.string.wheel_item_rims), "112,121"));
        this.wheels.add(new InspectionItem(context.getString(R.string.wheel_item_bearings), "122"));
        this.wheels.add(new InspectionItem(context.getString(R.string.comment), "", 1, true));

        this.axle1Outside = new TireReading(context, useMills, false, false);
        this.axle1Inside = new TireReading(context, useMills, false, false);
        this.axle2Outside = new TireReading(context, useMills, false, false);
        this.axle2Inside = new TireReading(context, useMills, false, false);
    }

    /**
     * Serializes only the lights list and returns null if toJson throws.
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

            for( int i = 0; i < this.wheels.size(); i++ )
                ((InspectionItem)this.wheels.get(i)).collectPhotoPaths(images);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public ArrayList getDamage() {
        return this.damage;
    }

    public ArrayList getLights() {
        return lights;
    }

    public ArrayList getWheels() {
        return this.wheels;
    }

    /**
     * Index 0 and index 1 are headlights and clearance for both values of useSliding, so these
     * checks work with either lights layout.
     */
    public boolean hasFirstLight() {
        InspectionItem left = (InspectionItem)this.lights.get(0);
        return left.getRatingIndex() == 1;
    }

    public boolean hasSecondLight() {
        InspectionItem right = (InspectionItem)this.lights.get(1);
        return right.getRatingIndex() == 1;
    }

    /**
     * Above version 32 subNode holds a lights array and only lights are restored; up to 32 it
     * holds an object whose "lights" node is required and whose notes are optional.
     */
    public boolean parse(int version, JSONObject json, String subNode) {
        try {
            if (version > 32) {
                return this.importRecordsInto(json.getJSONArray(subNode), lights);
            }

            JSONObject trailerInspection = json.getJSONObject(subNode);
            JSONObject lightsNode = trailerInspection.getJSONObject("lights");
            JSONObject lightNotesNode = null;
            JSONObject wheelNotesNode = null;
            try {
                JSONObject notesNode = lightsNode.getJSONObject("notes");
                lightNotesNode = notesNode;
            } catch (JSONException ex) {

            }
            this.applyNotes(lightsNode, lightNotesNode, this.lights);

            // Below version 14 the damage and wheels nodes are required, and missing notes under
            // either pass null; a missing node returns false after lights were already applied.
            if (version < 14) {
                JSONObject damageNode = trailerInspection.getJSONObject("damage");
                JSONObject wheelsNode = trailerInspection.getJSONObject("wheels");

                JSONObject damageNotesNode = null;
                try {
                    JSONObject notesNode = damageNode.getJSONObject("notes");
                    damageNotesNode = notesNode;
                } catch (JSONException ex) {

                }

                try {
                    JSONObject notesNode = wheelsNode.getJSONObject("notes");
                    wheelNotesNode = notesNode;
                } catch (JSONException ex) {

                }

                this.applyNotes(damageNode, damageNotesNode, this.damage);
                this.applyNotes(wheelsNode, wheelNotesNode, this.wheels);

                // Version 6 and below also require a "tires" node with axle1 and axle2, each
                // holding inside and outside objects, and pass the version on to each reading.
                if( version <= 6 ) {
                    JSONObject tiresNode = trailerInspection.getJSONObject("tires");
                    JSONObject axle1Node = tiresNode.getJSONObject("axle1");
                    JSONObject axle2Node = tiresNode.getJSONObject("axle2");
                    axle1Inside.applyNotesByVersion(version, axle1Node.getJSONObject("inside"));
                    axle1Outside.applyNotesByVersion(version, axle1Node.getJSONObject("outside"));
                    axle2Inside.applyNotesByVersion(version, axle2Node.getJSONObject("inside"));
                    axle2Outside.applyNotesByVersion(version, axle2Node.getJSONObject("outside"));
                }
            }
            return true;
        } catch(JSONException ex) {
            return false;
        }
    }
}
