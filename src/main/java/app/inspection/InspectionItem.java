/*
 * Models one inspection checklist entry: its rating, typed input (meter value, drop-down, check
 * box, text block, radio entries), attached photos, and the JSON it is loaded from and saved to.
 * The input type is set first through setInputType, which sets rating defaults per type;
 * applyJsonSettings then reads type-specific settings, and loadFromJson or loadPhotosFromJson fill
 * in the saved state. Ratings are indexes into RATING_LABELS and pass through setRatingIndex,
 * which keeps the custom and flagged states sticky and records the prior index for
 * revertRatingIndex. Changes to photos and effective rating changes call notifyObservers with this
 * item.
 */
package app.inspection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.types.InputType;

public class InspectionItem extends Broadcaster implements Cloneable {

    /**
     * One attachment: an optional note, an optional photo file, and the Lite-Check copy path
     * derived from it, plus when it was taken.
     */
    public class Photo {
        public String note;
        public Uri photoUri;
        public Uri liteUri;
        public Date takenDate;
        public Photo(String note, Uri photoUri, Date takenDate) {
            this.note = note;
            this.photoUri = photoUri;
            // The lite path is the photo's folder plus "Lite-Check/" plus its file name, e.g.
            // "/pics/a.jpg" gives "/pics/Lite-Check/a.jpg"; with no photo the lite Uri stays null.
            if (photoUri != null) {
                String filePath = photoUri.getPath();
                int slash = filePath.lastIndexOf('/') + 1;
                String prefix = filePath.substring(0, slash);
                String fileName = filePath.substring(slash);
                String lite = prefix + "Lite-Check/" + fileName;
                liteUri = Uri.fromFile(new File(lite));
            }
            this.takenDate = takenDate;
        }
    }

    /**
     * The order of this array is the rating index used everywhere: 0 "oos", 1 "good", 2 "na", 8
     * "repaired", 9 "warning".
     */
    private static final String[] RATING_LABELS = {
            "oos",
            "good",
            "na",
            "bulge",
            "cut",
            "nail",
            "separation",
            "flat spot",
            "repaired",
            "warning"
    };
    /**
     * Built only by applyJsonSettings for RadioCheckBoxes items; null for other types.
     */
    private ArrayList<LabelFlag> radioButtons;

    /**
     * The first decode only reads the image bounds into options; the second decodes pixels with
     * ratio as inSampleSize, so 16 shrinks each side sixteenfold and 1 keeps full size.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int ratio) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = ratio;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);

    }

    /**
     * Uses the full photo when it exists, downsampling by 16 above 1,000,000 bytes; otherwise
     * decodes the lite copy at full size.
     */
    public static Bitmap loadThumbnail(InspectionItem.Photo photoInfo) {
        File photo = new File(photoInfo.photoUri.getPath());
        if (photo.exists()) {
            return decodeSampledBitmap(photo.getAbsolutePath(), (photo.length() > 1000000) ? 16 : 1);
        }        photo = new File(photoInfo.liteUri.getPath());
        return decodeSampledBitmap(photo.getAbsolutePath(), 1);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Same size rule as loadThumbnail for the first photo, but returns null when neither the photo
     * nor its lite copy exists.
     */
    public Bitmap getPhotoBitmap() {
        File photo = new File(getFirstPhotoUri().getPath());
        if (photo.exists()) {
            return decodeSampledBitmap(photo.getAbsolutePath(), (photo.length() > 1000000) ? 16 : 1);
        } else {
            photo = new File(getFirstLitePhotoUri().getPath());
            return (photo.exists() ? decodeSampledBitmap(photo.getAbsolutePath(), 1) : null);
        }
    }
    /**
     * A file matches when its path equals a photo's path or its file Uri equals a photo's lite
     * Uri, so either copy counts.
     */
    public boolean hasPhoto(File photo) {
        if (photo == null) {
            return false;
        }
        Uri targetFile = Uri.fromFile(photo);
        for (Photo photoInfo : photos) {
            if (photoInfo.photoUri != null && targetFile.getPath().equals(photoInfo.photoUri.getPath())) {
                return true;
            }
            if (photoInfo.liteUri != null && photoInfo.liteUri.equals(targetFile)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An entry holding only a note does not count as a photo.
     */
    public boolean hasAnyPhoto() {
        if (photos != null) {
            for (Photo photo : photos) {
                if (photo.photoUri != null || photo.liteUri != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Entries with no photo and a blank or null note are not stored, yet observers are still
     * notified.
     */
    public void addPhoto(String note, Uri photoUri, Date takenDate) {
        if ((photoUri != null) || (note != null && note.trim().length() > 0)) {
            Photo photo = new Photo(note, photoUri, takenDate);
            photos.add(photo);
        }
        notifyObservers(this);
    }

    /**
     * An index equal to the list size appends instead of updating.
     */
    public void updatePhoto(int index, String note, Uri photoUri, Date takenDate ) {
        if (index == photos.size()) {
            addPhoto(note, photoUri, takenDate);
        } else {
            Photo photo = photos.get(index);
            photo.note = note;
            photo.takenDate = takenDate;
            if (photoUri != null) {
                // A new Uri whose last path segment equals the current one's is treated as the
                // same file: the old file is kept and both Uris stay as they were; note and date
                // are still updated.
                String photoName = photo.photoUri != null ? photoUri.getLastPathSegment() : "";
                boolean isNew = photo.photoUri != null && photo.photoUri.getLastPathSegment().equals(photoName);
                if (photo.photoUri != null && !isNew) {
                    File oldPhoto = new File(photo.photoUri.getPath());
                    oldPhoto.delete();
                }
                if (!isNew) {
                    photo.photoUri = photoUri;
                    // Rebuilding through the Photo constructor reuses its Lite-Check path rule for
                    // the new photo.
                    photo.liteUri = new Photo(null, photoUri, null).liteUri;
                }
            }
        }
        notifyObservers(this);
    }

    /**
     * Indexes at or past the end are ignored; only the main photo file is deleted, not the lite
     * copy.
     */
    public void removePhoto(int index) {
        if (index < photos.size()) {
            if (photos.get(index).photoUri != null) {
                File photo = new File(photos.get(index).photoUri.getPath());
                photo.delete();
            }
            photos.remove(index);
            notifyObservers(this);
        }
    }

    /**
     * Appends to the caller's list and adds nothing for note-only entries.
     */
    public void collectPhotoPaths(ArrayList<String> photoPaths) {
        for (Photo photo: photos) {
            if (photo.photoUri != null) {
                photoPaths.add(photo.photoUri.getPath());
            }
        }
    }

    public int getPosition() {
        return position;
    }

    public String getFullLabel() {
        return prefix + label;
    }

    public String getSecondaryLabel() {
        return secondaryLabel;
    }

    public int getRatingIndex() {
        return ratingIndex;
    }

    /**
     * True for 0 ("oos") and 3 to 7 (bulge through flat spot); false for good, na, repaired and
     * warning.
     */
    public boolean needsRating() {
        return ratingIndex == 0 || ratingIndex > 2 && ratingIndex < 8;
    }

    public long getUserId() {
        return userId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPrefix(String prefix) {
        // Null is stored as "" so getFullLabel never prints "null" before the label.
        this.prefix = prefix == null ? "" : prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public InspectionItem(String label, String secondaryLabel) {
        this(label);
        setSecondaryLabel(secondaryLabel);
    }

    /**
     * Starts previousRatingIndex equal to the given rating so an early revert keeps it.
     */
    public InspectionItem(String label, String secondaryLabel, int ratingIndex, boolean enabled) {
        this(label, secondaryLabel);
        this.ratingIndex = ratingIndex;
        previousRatingIndex = ratingIndex;
        this.enabled = enabled;
    }

    public InspectionItem(String label, String secondaryLabel, int ratingIndex, boolean enabled, boolean meterMode) {
        this(label, secondaryLabel, ratingIndex, enabled);
        this.meterMode = meterMode;
    }

    public InspectionItem(String label) {
        super();
        setLabel(label);
    }

    public void setCustomText(String text) {
        customText = text;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSecondaryLabel(String secondaryLabel) {
        if (secondaryLabel != null) {
            if (secondaryLabel.length() > 0) {

            }
        }
        this.secondaryLabel = secondaryLabel;
    }

    private String label = "";
    private String secondaryLabel = "";
    /**
     * Index into RATING_LABELS; changed by setRatingIndex, setRatingFromString, input-type
     * defaults and applyJsonSettings.
     */
    private int ratingIndex = 0;
    /**
     * Value revertRatingIndex restores; saved by setRatingIndex on every call and by
     * setRatingFromString on an exact label match.
     */
    private int previousRatingIndex = 0;

    public int revertRatingIndex() {
        ratingIndex = previousRatingIndex;
        return ratingIndex;
    }
    private boolean enabled = true;

    private boolean meterMode;
    private String comment = "";

    /**
     * Ordered list of attachments; indexes used by the photo getters and updatePhoto or
     * removePhoto refer to this order.
     */
    ArrayList<Photo> photos = new ArrayList<InspectionItem.Photo>();
    private int position;
    private long userId;
    private JSONObject json;
    private String informationalText;
    private String content;
    private Double value;
    private Double minValue;
    private Double maxValue;
    private String inputTypeName;
    private InputType inputTypeEnum;
    private String prefix = "";
    private boolean required;
    private boolean informationalOnly;
    private long timestamp = 0;


    public boolean isMeterMode() {
        return meterMode;
    }

    public Uri getFirstPhotoUri() {
        return getPhotoUri(0);
    }

    public String getPhotoNote(int index) {
        // Out-of-range indexes and null notes both give "".
        return photos.size() > index && photos.get(index).note != null ? photos.get(index).note : "";
    }

    public String getFirstPhotoNote() {
        return getPhotoNote(0);
    }


    public Uri getPhotoUri(int index) {
        return photos.size() > index ? photos.get(index).photoUri : null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Uri getFirstLitePhotoUri() {
        return getLitePhotoUri(0);
    }

    public Uri getLitePhotoUri(int index) {
        return photos.size() > index ? photos.get(index).liteUri : null;
    }

    private String customText = "";
    private boolean expanded = false;
    private long dropDownId;
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
    public void setMeterMode(boolean meterMode) {
        this.meterMode = meterMode;
    }
    /**
     * Depends on inputTypeEnum already being set, as loadFromJson does via setInputType; each
     * missing optional key is skipped on its own.
     */
    public void applyJsonSettings(JSONObject json) {
        this.json = json;
        if (json != null) {
            if (inputTypeEnum == InputType.Meter) {
                try {
                    setMinValue(json.getDouble("min_value"));
                } catch (JSONException e) {}
                try {
                    setMaxValue(this.json.getDouble("max_value"));
                } catch (JSONException e) {}
            } else if (inputTypeEnum == InputType.DropDown) {
                try {
                    dropDownId = json.getLong("drop_down_id");
                }
                catch (JSONException e) {
                }
            } else if (inputTypeEnum == InputType.TextBlock) {

                try {
                    setContent(json.getString("content"));
                } catch (JSONException e) {
                    setContent("");
                }
                // Text blocks are forced to index 2 ("na").
                this.ratingIndex = 2;

            } else if (inputTypeEnum == InputType.RadioCheckBoxes) {

                radioButtons = new ArrayList<>();
                try {
                    JSONArray buttons = this.json.getJSONArray("radio_button_entries");
                    // A malformed entry ends the loop, leaving the entries read before it in the
                    // list.
                    for(int i = 0 ; i < buttons.length() ; i++){
                        LabelFlag label = new LabelFlag(buttons.getJSONObject(i).getString("button_text"), buttons.getJSONObject(i).getBoolean("default_choice"));
                        radioButtons.add(label);
                    }
                }
                catch(JSONException e) { }

            }
            try {
                required = json.getBoolean("required");
                // Resets the Meter default of 1 from applyInputTypeEnum so a required meter starts
                // unrated.
                if (required && inputTypeEnum == InputType.Meter) {
                    ratingIndex = 0;
                }
            }
            catch (JSONException e) {
                // A missing key counts as not required.
                required = false;
            }
            try {
                informationalOnly = json.getBoolean("informational_only");
                if (inputTypeEnum != null && inputTypeEnum == InputType.CheckBox) {
                    // Re-applying the current index refreshes the check box's Yes/No text now that
                    // informationalOnly is known.
                    setRatingIndex(ratingIndex, 0);
                } else if (inputTypeEnum != null && inputTypeEnum == InputType.DropDown && informationalOnly) {
                    ratingIndex = 1;
                }
            }
            catch (JSONException e) {
                // A missing key leaves the item not informational-only, and the CheckBox and
                // DropDown adjustments above are skipped.
                informationalOnly = false;
            }
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Only Meter, InformationalText and RadioCheckBoxes get defaults here; other types keep their
     * current rating.
     */
    public void applyInputTypeEnum(InputType inputType) {
        this.inputTypeEnum = inputType;
        if (inputType == InputType.Meter) {
            ratingIndex = 1;
            setMeterMode(true);
        }
        else if (inputType == InputType.InformationalText || inputType == InputType.RadioCheckBoxes) {
            ratingIndex = 1;
            informationalOnly = true;
        }
    }

    public void setCustomSelected(boolean customSelected) {
        this.customSelected = customSelected;
    }


    private boolean customSelected = false;

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    private boolean flagged = false;
    private int extra = 0;

    public String getCustomText() {
        return customText;
    }

    /**
     * A userId of 0 or less keeps the stored user; index 8 or 9 sets customSelected or flagged,
     * and neither flag is cleared here.
     */
    public void setRatingIndex(int ratingIndex, long userId) {
        if (userId > 0) {
            this.userId = userId;
        }
        if (ratingIndex == 8) {
            customSelected = true;
        }
        else if (ratingIndex == 9) {
            flagged = true;
        }
        previousRatingIndex = this.ratingIndex;
        this.ratingIndex = ratingIndex != 1 || !customSelected ? ratingIndex : 8;
        // A request for 1 becomes 8 while customSelected, else 9 while flagged; any other index
        // is stored as passed.
        this.ratingIndex = this.ratingIndex == 1 && flagged ? 9 : this.ratingIndex;
        // For informational check boxes the resolved index becomes the text: 1 gives "Yes",
        // anything else "No", and the stored index is then forced to 1.
        if (inputTypeEnum != null && inputTypeEnum == InputType.CheckBox && isInformationalOnly()) {
            setInformationalText(this.ratingIndex == 1 ? "Yes" : "No", 0);
            this.ratingIndex = 1;
        }
        // Observers hear only about a real change, e.g. 1 to 1 stays silent.
        if (previousRatingIndex != this.ratingIndex) {
            notifyObservers(this);
        }
    }

    /**
     * Index 8 gets customText appended, e.g. customText " tread" gives "repaired tread".
     */
    public String getRatingText() {
        String ratingText = RATING_LABELS[ratingIndex];
        if (ratingIndex == 8 && customText != null && customText.length() > 0) {
            ratingText += customText;
        }
        return ratingText;
    }

    @Override
    public InspectionItem clone() throws CloneNotSupportedException {
        return (InspectionItem) super.clone();
    }

    // Returns true only when a non drop-down value fails the required/range check.
    public boolean applyValue(Double value, long userId) {
        this.value = value;
        boolean failed = false;
        if (inputTypeEnum == InputType.DropDown) {
            if (isInformationalOnly() || this.value.doubleValue() == 1.0) {
                setRatingIndex(1, userId);
            }
            else {
                setRatingIndex(0, userId);
            }
        } else {
            // Passes when a value is present or not required, and then null values or unbounded
            // items pass; otherwise the value must lie within whichever of min and max are set,
            // inclusive. With min 10 and max 20, 25 fails, sets rating 0 and returns true; 20
            // passes and sets rating 1.
            boolean passed = (!required || value != null) && (value == null || getMinValue() == null && getMaxValue() == null || (getMinValue() != null && getMaxValue() != null ? Double.compare(this.value.doubleValue(), getMinValue().doubleValue()) != -1 && Double.compare(this.value.doubleValue(), getMaxValue().doubleValue()) != 1 : getMinValue() == null ? Double.compare(this.value.doubleValue(), getMaxValue().doubleValue()) != 1 : getMaxValue() != null || Double.compare(this.value.doubleValue(), getMinValue().doubleValue()) != -1));
            failed = !passed;
            if (passed) {
                setRatingIndex(1, userId);
            } else {
                setRatingIndex(0, userId);
            }
        }
        return failed;
    }

    public boolean isRequired() {
        return required;
    }

    public void setInformationalText(String informationalText, long userId) {
        this.informationalText = informationalText;
        if (userId > 0) {
            this.userId = userId;
        }
    }

    public String getInformationalText() {
        return informationalText;
    }

    /**
     * Inverse of getRatingText: "repaired" followed by more text stores the remainder as
     * customText with index 8; otherwise an exact label match sets the index; unknown text leaves
     * the rating unchanged.
     */
    public void setRatingFromString(String ratingText) {
        if (ratingText.startsWith(RATING_LABELS[8]) && ratingText.length() > RATING_LABELS[8].length()) {
            customText = ratingText.substring(RATING_LABELS[8].length());
            ratingIndex = 8;
        }
        else {
            for (int rating = 0; rating < RATING_LABELS.length; rating++) {
                if (RATING_LABELS[rating].equals(ratingText)) {
                    previousRatingIndex = ratingIndex;
                    ratingIndex = rating;
                    break;
                }
            }
        }
    }

    public InputType getInputTypeEnum() {
        return inputTypeEnum == null ? InputType.Undefined : inputTypeEnum;
    }

    public String getInputTypeName() {
        return inputTypeName;
    }

    public boolean isInformationalOnly() {
        return informationalOnly;
    }

    /**
     * Any missing required key ends loading silently at that point, keeping whatever was already
     * set.
     */
    public void loadFromJson(JSONObject data) {

        try {
            setInputType(data.getString("input_type"));
            applyJsonSettings(data);
            if (getInputTypeEnum() == InputType.Meter) {
                value = data.getDouble("value");
            } else {
                String value = data.getString("informational_text_value");
                // A JSON null read as a string comes back as "null", which is stored as empty
                // text.
                if (value == null || value.equalsIgnoreCase("null")) {
                    setInformationalText("", 0);
                } else {
                    setInformationalText(value , 0);
                    if (getInputTypeEnum() == InputType.CheckBox) {
                        informationalOnly = true;
                    } else {
                        if (data.has("informational_only")) {
                            informationalOnly = data.getBoolean("informational_only");
                        }
                        if (data.has("drop_down_id")) {
                            dropDownId = data.getLong("drop_down_id");
                        }
                        if (data.has("value")) {
                            // userId 0 keeps the stored user while re-deriving the rating from the
                            // saved value.
                            applyValue(data.getDouble("value"), 0);
                        }
                    }
                }
            }
        }
        catch (JSONException e) { }
    }

    /**
     * Returns false only when "photos" is missing or not an array, or "user_id" is unreadable;
     * each entry's note, photo and taken keys are optional.
     */
    public boolean loadPhotosFromJson(JSONObject data) {
        JSONArray photos;
        String noteText;
        try {
            if (data.has("user_id")) { userId = data.getLong("user_id"); }
            photos = data.getJSONArray("photos");
            noteText = null;
            for (int i = 0; i < photos.length(); i++) {
                JSONObject photo = photos.getJSONObject(i);
                noteText = null;
                try {
                    noteText = photo.getString("note");
                }
                catch (JSONException e3) { }
                String photoPath = null;
                try {
                    photoPath = photo.getString("photo");
                }
                catch (JSONException e2) { }
                Uri photoUri;
                photoUri = photoPath != null && photoPath.length() > 0 ?
                        new Uri.Builder().encodedPath(photoPath).build() :
                        null;
                String takenDateString = null;
                try {
                    takenDateString = photo.getString("taken");
                }
                catch (JSONException e1) { }
                // A missing or unparsable date falls back to the load time.
                Date takenDateDate = new Date(System.currentTimeMillis());
                if (takenDateString != null) {
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
                    try {
                        takenDateDate = format.parse(takenDateString);
                    }
                    catch (ParseException e) { }
                }
                addPhoto(noteText, photoUri, takenDateDate);
            }
        }
        catch (JSONException e) {
            return false;
        }
        return true;
    }
    
    public ArrayList<Photo> getPhotos() { return photos; }
    public void setMinValue(Double minValue) { this.minValue = minValue; }
    public void setMaxValue(Double maxValue) { this.maxValue = maxValue; }

    public long getDropDownId() {
        return dropDownId;
    }

    public Double getValue() {
        return value;
    }

    public String getContent() {
        return content;
    }
    
    public ArrayList<LabelFlag> getRadioButtons() {
        return radioButtons;
    }

    public void setInputTypeName(String inputTypeName) {
        this.inputTypeName = inputTypeName;
    }

    public String getLabel() {
        return label;
    }

    public int getPhotoCount() {
        return photos.size();
    }

    /**
     * Returns null, not an empty array, when there are no photos; a photo whose fields fail is
     * skipped with a stack trace.
     */
    public JSONArray photosToJson() {
        JSONArray photosArray = null;
        if (photos.size() > 0) {
            photosArray = new JSONArray();
            for (Photo photo: photos) {
                try {
                    JSONObject photoJson = new JSONObject();
                    photoJson.put("note", photo.note);
                    if (photo.photoUri != null) {
                        photoJson.put("photo", photo.photoUri.getPath());
                    }
                    // Same pattern that loadPhotosFromJson parses, so saved dates load back.
                    photoJson.put("taken", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS").format(photo.takenDate));
                    photosArray.put(photoJson);
                } catch (Exception ex) { ex.printStackTrace(); }
            }
        }
        return photosArray;
    }

    public Double getMinValue() {
        return minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    /**
     * Returns null for types not handled below, such as RoadReady_OOS, RadioGroup and Undefined,
     * and after a JSONException.
     */
    public JSONObject toJson() {
        JSONObject inputJson;
        if (getInputTypeEnum() == InputType.Meter) {
            try {
                inputJson = new JSONObject();
                inputJson.put("input_type", getInputTypeName());
                inputJson.put("value", value == null ? JSONObject.NULL : value);
                if (required) {
                    inputJson.put("required", required);
                }
                return inputJson;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (getInputTypeEnum() == InputType.InformationalText || getInputTypeEnum() == InputType.CheckBox || getInputTypeEnum() == InputType.DropDown || getInputTypeEnum() == InputType.RadioCheckBoxes) {
            try {
                inputJson = new JSONObject();
                inputJson.put("input_type", getInputTypeName());
                inputJson.put("informational_text_value", getInformationalText() != null ? getInformationalText() : JSONObject.NULL);
                inputJson.put("informational_only", isInformationalOnly());
                if (required) {
                    inputJson.put("required", true);
                }
                // Drop-down id and value are written only when an id is set.
                if (getDropDownId() != 0) {
                    inputJson.put("drop_down_id", dropDownId);
                    if (value != null) {
                        inputJson.put("value", value);
                    }
                }
                return inputJson;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (getInputTypeEnum() == InputType.TextBlock) {
            try {
                inputJson = new JSONObject();
                inputJson.put("input_type", getInputTypeName());
                if (getContent() != null) {
                    inputJson.put("content", getContent());
                }
                return inputJson;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Matching is case-insensitive through the upper-cased name, e.g. "checkbox" maps to CheckBox;
     * any unknown name maps to RadioGroup.
     */
    public void setInputType(String inputType) {
        setInputTypeName(inputType.toUpperCase());
        InputType inputTypeEnum;
        switch (getInputTypeName()) {
            case "ROAD_READY_OOS": inputTypeEnum = InputType.RoadReady_OOS; break;
            case "CHECKBOX": inputTypeEnum = InputType.CheckBox; break;
            case "DROP_DOWN": inputTypeEnum = InputType.DropDown; break;
            case "METER": inputTypeEnum = InputType.Meter; break;
            case "TEXT_BLOCK": inputTypeEnum = InputType.TextBlock; break;
            case "INFORMATIONAL_TEXT": inputTypeEnum = InputType.InformationalText; break;
            case "RADIO_BUTTON": inputTypeEnum = InputType.RadioCheckBoxes; break;
            default: inputTypeEnum = InputType.RadioGroup; break;
        }
        applyInputTypeEnum(inputTypeEnum);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
