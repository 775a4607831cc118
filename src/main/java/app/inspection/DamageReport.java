/*
 * Builds a fixed list of twelve damage inspection items from localized strings, each paired with a
 * code. It then restores their state from a saved JSON segment. Where the notes object sits in
 * that segment depends on the file version, so applyNotesByVersion finds it first and then hands
 * both objects to the inherited applyNotesFrom.
 */
package app.inspection;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DamageReport extends NoteJsonCodec {

	public DamageReport(Context context) {
		notes.add(new InspectionItem(context.getString(2131886521), "106"));
		notes.add(new InspectionItem(context.getString(2131886443), "401"));
		notes.add(new InspectionItem(context.getString(2131886397), "401"));
		notes.add(new InspectionItem(context.getString(2131886967), "102"));
		notes.add(new InspectionItem(context.getString(2131886400), "103"));
		notes.add(new InspectionItem(context.getString(2131886520), "404"));
		notes.add(new InspectionItem(context.getString(2131886892), "101"));
		notes.add(new InspectionItem(context.getString(2131886385), "101"));
		notes.add(new InspectionItem(context.getString(2131886889), "105"));
		notes.add(new InspectionItem(context.getString(2131886826), "113"));
		notes.add(new InspectionItem(context.getString(2131886997), "104"));
		notes.add(new InspectionItem(context.getString(2131886399), "",
				1, true));

	}

	@Override
	public boolean applyNotesByVersion(int fileVersion, JSONObject jsonSegmentRoot) {
		JSONObject jsonLegacyNotes;

		jsonLegacyNotes = null;
		// Version 6 files keep notes beside the damage object at the segment root. A missing notes
		// key is tolerated and leaves the legacy notes null.
		if(fileVersion ==  6) {
			try {
				jsonLegacyNotes = jsonSegmentRoot.getJSONObject("notes");
			} catch (JSONException e) {
				// no legacy notes
			}
		}

		try {
			// The segment is rebound to its damage child. If damage is missing, the method returns
			// false before applying anything.
			jsonSegmentRoot = jsonSegmentRoot.getJSONObject("damage");
			// Files newer than 6 keep notes inside damage. Files older than 6 are searched nowhere
			// and pass null as legacy notes.
			if (fileVersion > 6) {
				try {
					jsonLegacyNotes = jsonSegmentRoot.getJSONObject("notes");
				} catch (JSONException e) {
					// no notes in the damage segment
				}
			}

			applyNotesFrom(jsonSegmentRoot, jsonLegacyNotes);

			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Returns the live list rather than a copy, so a caller's changes to it are what gets saved.
	 */
	public ArrayList getItems() {
		return notes;
	}
}
