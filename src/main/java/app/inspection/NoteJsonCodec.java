package app.inspection;

import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for JSON serialization of inspection notes and items.
 * Provides shared logic for converting notes to/from JSON arrays and
 * objects.
 */
public abstract class NoteJsonCodec {
	protected ArrayList notes;
	protected boolean changed;

	NoteJsonCodec() {
		changed = false;
		notes = new ArrayList();
	}

	// --- JSON serialization helpers ------------------------------------------

	/**
	 * Converts a list of inspection items into a JSON array.
	 *
	 * @param items the items to serialize
	 * @return a JSONArray containing each item's value, user_id, and photos
	 */
	protected JSONArray toJson(ArrayList items) {
		// Each record maps the item's label to its rating text, plus user_id; an item labelled
		// "user_id" has that value overwritten by the id. photos is added only when non-empty. A
		// JSONException drops only that item.
		JSONArray result = new JSONArray();
		for (int i = 0; i < items.size(); i++) {
			JSONObject rec = new JSONObject();
			try {
				InspectionItem item = (InspectionItem) items.get(i);
				String val = item.getLabel();
				rec.put(val, item.getRatingText());
				rec.put("user_id", item.getUserId());
				JSONArray photos = item.photosToJson();
				if (photos != null && photos.length() > 0) {
					rec.put("photos", photos);
				}
				result.put(rec);
			} catch (JSONException e) {}
		}
		return result;
	}

	/**
	 * Finds the first note whose label matches the given title.
	 *
	 * @param title the topic string to search for
	 * @return the matching InspectionItem, or null if none found
	 */
	protected InspectionItem findNoteByTopic(String title) {
		InspectionItem res = null;
		for (int i = 0; i < notes.size(); i++) {
			res = (InspectionItem) notes.get(i);
			// The first match wins, and a null title never matches.
			if (res.getLabel().equals(title)) {
				return res;
			}
		}
		return null;
	}

	/**
	 * Finds the first note in the given list whose label matches the given title.
	 *
	 * @param title the topic string to search for
	 * @param entries the list of items to search within
	 * @return the matching InspectionItem, or null if none found
	 */
	protected InspectionItem findNoteByTopicIn(String title, ArrayList entries) {
		InspectionItem res = null;
		for (int i = 0; i < entries.size(); i++) {
			res = (InspectionItem) entries.get(i);
			if (res.getLabel().equals(title)) {
				return res;
			}
		}
		return null;
	}

	/**
	 * Passes the given list to each note to collect its photo paths.
	 *
	 * @param entries the list handed to each note
	 */
	protected void distributeNotes(ArrayList entries) {
		// An exception from one note stops the remaining notes. It is printed, not rethrown.
		try {
			for (int i = 0; i < notes.size(); i++) {
				InspectionItem note = (InspectionItem) notes.get(i);
				note.collectPhotoPaths(entries);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Populates this codec's notes from both saved items and notes.
	 *
	 * @param items the raw JSON items object
	 * @param notesArray the optional JSON notes object (may be null)
	 * @return true on success
	 */
	protected boolean applyNotesFrom(JSONObject items, JSONObject notesArray) {
		return applyNotes(items, notesArray, notes);
	}

	// --- Parsing sub-methods ------------------------------------------------

	/**
	 * Populates a list of inspection items from items and notes JSON.
	 *
	 * @param items the raw JSON items object
	 * @param notesArray the optional JSON notes object (may be null)
	 * @param entries the target list to populate
	 * @return true on success
	 */
	protected boolean applyNotes(JSONObject items, JSONObject notesArray, ArrayList entries) {
		try {
			Iterator<String> keys;
			// A label missing from items skips only that entry.
			for (InspectionItem note : (ArrayList<InspectionItem>) entries) {
				try {
					String val = note.getLabel();
					String str = items.getString(val);
					note.setRatingFromString(str);
					note.loadPhotosFromJson(items);
				} catch (JSONException ee) {}
			}
			// The notes object is keyed by timestamp, and each value needs "topic" or the call
			// returns false. Entries already updated stay as they are. Topics that match no entry
			// are ignored.
			if (notesArray != null) {
				keys = notesArray.keys();
				while (keys.hasNext()) {
					String timestamp = keys.next();
					JSONObject note = notesArray.getJSONObject(timestamp);
					String topic = note.getString("topic");
					InspectionItem target = findNoteByTopicIn(topic, entries);
					if (target != null) {
						String text = null;
						try {
							text = note.getString("note");
						} catch (JSONException ee) {}
						String pic = null;
						try {
							pic = note.getString("picture");
						} catch (JSONException ee) {}
						Uri image = null;
						// An empty or missing picture gives a null Uri; the path is taken as
						// already encoded.
						if (pic != null && pic.length() > 0) {
							image = new Uri.Builder().encodedPath(pic).build();
						}
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
						// The key is parsed as the photo date; if it doesn't fit the pattern, the
						// current time is used.
						Date photoDate = new Date(System.currentTimeMillis());
						try {
							photoDate = formatter.parse(timestamp);
						} catch (ParseException pe) {}
						target.addPhoto(text, image, photoDate);
					}
				}
			}
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	/**
	 * Populates this codec's notes from items JSON; for versions up to 32
	 * photos come from the "notes" object, otherwise from the items.
	 *
	 * @param version the data format version number
	 * @param items the raw JSON items object
	 * @return true on success
	 */
	protected boolean applyNotesByVersion(int version, JSONObject items) {
		try {
			Iterator<String> keys;
			JSONObject notesArray;
			try {
				notesArray = items.getJSONObject("notes");
			} catch (JSONException je) {
				notesArray = null;
			}
			// Unlike applyNotes, a missing rating key here aborts the call with false.
			for (InspectionItem note : (ArrayList<InspectionItem>) notes) {
				String val = note.getLabel();
				String str = items.getString(val);
				note.setRatingFromString(str);
				// Version 32 takes photos from the "notes" object; version 33 and later take them
				// from each item.
				if (version <= 32) {
					continue;
				}
				note.loadPhotosFromJson(items);
			}
			if (notesArray != null && version <= 32) {
				keys = notesArray.keys();
				while (keys.hasNext()) {
					String timestamp = keys.next();
					JSONObject note = notesArray.getJSONObject(timestamp);
					String topic = note.getString("topic");
					InspectionItem target = findNoteByTopic(topic);
					if (target != null) {
						String text = null;
						try {
							text = note.getString("note");
						} catch (JSONException ee) {}
						String pic = null;
						try {
							pic = note.getString("picture");
						} catch (JSONException ee) {}
						Uri image = null;
						if (pic != null && pic.length() > 0) {
							image = new Uri.Builder().encodedPath(pic).build();
						}
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
						Date photoDate = new Date(System.currentTimeMillis());
						try {
							photoDate = formatter.parse(timestamp);
						} catch (ParseException pe) {}
						target.addPhoto(text, image, photoDate);
					}
				}
			}
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	/**
	 * Populates this codec's notes from a top-level JSON array of records.
	 *
	 * @param records the top-level JSON array to parse
	 * @return true on success
	 */
	protected boolean importRecords(JSONArray records) {
		return importRecordsInto(records, notes);
	}

	/**
	 * Parses item records into the given target list by matching
	 * label-value pairs against existing items and restoring photos.
	 *
	 * @param records the top-level JSON array to parse
	 * @param entries the target list to populate
	 * @return false if a record names an unknown item, true otherwise
	 */
	protected boolean importRecordsInto(JSONArray records, ArrayList entries) {
		boolean result = true;
		// A record that is not an object is skipped without changing the result.
		for (int i = 0; i < records.length(); i++) {
			try {
				JSONObject source = records.getJSONObject(i);
				Iterator<String> keys = source.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// These keys are reserved in each record, so an item labelled with one of them
					// is never restored.
					if (key.equals("photos") || key.equals("__input_data__") || key.equals("vmrs") || key.equals("user_id")) {
						continue;
					}
					InspectionItem note = findNoteByTopicIn(key, entries);
					if (note != null) {
						String str = source.getString(key);
						note.setRatingFromString(str);
						// The record's user_id is applied to every matched item in it.
						if (source.has("user_id")) {
							note.setUserId(source.getLong("user_id"));
						}
						// A missing photos array leaves the item without photos. A bad photo entry
						// stops the rest of that item's photos.
						try {
							JSONArray photos = source.getJSONArray("photos");
							for (int j = 0; j < photos.length(); j++) {
								JSONObject photo = photos.getJSONObject(j);
								String note_text = null;
								try {
									note_text = photo.getString("note");
								} catch (JSONException ee) {}
								String pic_path = null;
								try {
									pic_path = photo.getString("photo");
								} catch (JSONException ee) {}
								Uri photo_uri = null;
								if (pic_path != null && pic_path.length() > 0) {
									photo_uri = new Uri.Builder().encodedPath(pic_path).build();
								}
								String photo_date_str = null;
								try {
									photo_date_str = photo.getString("taken");
								} catch (JSONException ee) {}
								Date photo_date = new Date(System.currentTimeMillis());
								// A missing or unparsable "taken" falls back to the current time.
								if (photo_date_str != null) {
									SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
									try {
										photo_date = formatter.parse(photo_date_str);
									} catch (ParseException pe) {}
								}
								note.addPhoto(note_text, photo_uri, photo_date);
							}
						} catch (JSONException e) {}
					} else {
						// Unknown labels make the result false, but parsing goes on.
						result = false;
					}
				}
			} catch (JSONException e) {}
		}
		return result;
	}

	// --- Measurement conversion helpers --------------------------------------

	/**
	 * Converts millimeters to inches.
	 *
	 * @param mm the distance in millimeters
	 * @return the equivalent distance in inches
	 */
	protected float millimetersToInches(float mm) {
		// Example: 254 mm gives 10 in.
		return mm / 25.4f;
	}

	/**
	 * Converts inches to millimeters.
	 *
	 * @param inches the distance in inches
	 * @return the equivalent distance in millimeters
	 */
	protected int inchesToMillimeters(float inches) {
		// Rounded to the nearest millimetre: 1 in is 25.4, returned as 25.
		return Math.round(inches * 25.4f);
	}

	/**
	 * Converts kPa to PSI.
	 *
	 * @param kpa the pressure in kilopascals
	 * @return the equivalent pressure in PSI
	 */
	protected float kpaToPsi(int kpa) {
		// Example: 100 kPa gives about 14.5 psi.
		return kpa / 6.89476F;
	}

	/**
	 * Converts PSI to kPa.
	 *
	 * @param psi the pressure in PSI
	 * @return the equivalent pressure in kilopascals
	 */
	protected int psiToKpa(float psi) {
		// Example: 100 psi is 689.476, rounded to 689 kPa.
		return Math.round(psi * 6.89476F);
	}
}
