/*
 * Base for the inspection screens: it holds a system index, a location index, a title and a list
 * of InspectionItem objects built from a JSON test array, and it checks those items before the
 * user moves on. parseSystem must run before loadItems, because items are built only while
 * systemIndex is 0. The activity reference is set in x0. isInspectionActive, validateItems and the
 * subclasses use it to reach the device service, the inspection and alerts.
 */
package app.inspection.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.inspection.InspectionItem;
import app.types.InputType;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseInspectionFragment extends Fragment {
    /**
     * Stays 0 until parseSystem matches a known SYS_ value. 0 makes isNoSystem true, and it is the
     * only index for which loadItems builds items.
     */
    protected int systemIndex;
    /**
     * Stays -1 until parseLocation recognises a LOC_ value.
     */
    protected int locationIndex = -1;
    protected String title;
    protected boolean needsReview = false;
    /**
     * Raw list of InspectionItem objects. validateItems casts each element back, so only
     * InspectionItem may be stored here.
     */
    public ArrayList items;
    /**
     * Set from r() in x0 and null before that; isInspectionActive then returns false and
     * validateItems returns true without checking.
     */
    public MainActivity activity;

    public int getLocationIndex() {
        return locationIndex;
    }

    public int getSystemIndex() {
        return systemIndex;
    }

    public String getTitle() {
        return title;
    }

    protected boolean isInspectionActive() {
        // True only when the activity, its service and a connection state of 3 are all present.
        // Each null is checked before the next call, so none of the calls throws on a missing
        // object.
        return ((activity != null) && (activity.deviceManager.getService() != null) &&
                (activity.deviceManager.getService().getConnectionState() == 3));
    }

    public boolean isNoSystem() {
        return systemIndex == 0;
    }

    /**
     * Returns false only when an element is not a JSON object or lacks a title; on that failure
     * items keeps the entries parsed so far. When systemIndex is not 0, or testsArray is null, it
     * returns true and leaves items as it was.
     */
    public boolean loadItems(JSONArray testsArray) {
        if (systemIndex == 0) {
            if (testsArray != null)
                try {
                    // A fresh list replaces any earlier items on each load.
                    items = new ArrayList();
                    for (int i = 0; i < testsArray.length(); i++) {
                        InspectionItem item;

                        // title is the one required key: a missing title throws to the outer catch
                        // and aborts the whole load.
                        String title = testsArray.getJSONObject(i).getString("title");
                        String code = null;

                        // Every other key is optional. Each one sits in its own try, so a missing
                        // key falls back to a default instead of failing the element.
                        try {
                             code = testsArray.getJSONObject(i).getString("pmi_number");
                        } catch (JSONException e) {}

                        item = new InspectionItem(title, code);

                        try {
                            String description = testsArray.getJSONObject(i).getString("description");
                            item.setComment(description);

                        } catch (JSONException e) {
                            item.setComment("");
                        }
                        try {
                            String inputType = testsArray.getJSONObject(i).getString("input_type");
                            item.setInputType(inputType);
                        } catch (JSONException e) {
                            item.setInputType("");
                        }

                        try {
                            JSONObject inputTypeConfig = testsArray.getJSONObject(i).getJSONObject("input_type_config");
                            item.applyJsonSettings(inputTypeConfig);
                        } catch (JSONException e) {
                            item.applyJsonSettings(new JSONObject());
                        }
                        try {
                            boolean expandable = testsArray.getJSONObject(i).getBoolean("auxiliary_power_button");
                            item.setExpanded(expandable);
                        } catch (JSONException e) {
                            item.setExpanded(false);
                        }
                        // Picture rule: 'always' in any case sets extra 2, an empty value sets 1,
                        // and any other value or a missing key sets 0; validateItems enforces
                        // photos for 2 and 1. Example:
                        // {"title":"Brake","require_picture":"ALWAYS"} gives an item with a null
                        // code, empty comment and input type, empty config, not expanded, extra 2
                        // and timestamp 0.
                        try {
                            String pictureRequired = testsArray.getJSONObject(i).getString("require_picture");
                            if(pictureRequired.equalsIgnoreCase("always")){
                                item.setExtra(2);

                            } else if(pictureRequired.equalsIgnoreCase("")){
                                item.setExtra(1);
                            } else {
                                item.setExtra(0);
                            }

                        } catch (JSONException e) {
                            item.setExtra(0);
                        }
                        try {
                            // Reads custom_attribute_copy as a long into the item's timestamp; a
                            // missing or non-numeric value gives 0.
                            long timestamp = testsArray.getJSONObject(i).getLong("custom_attribute_copy");
                            item.setTimestamp(timestamp);
                        } catch (JSONException e) {
                            item.setTimestamp(0);
                        }


                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
        }
        return true;
    }

    /**
     * Walks items in order and stops at the first failing item, showing one alert with its label
     * and returning false. Returns true with no alert when activity is null or items is null or
     * empty.
     */
    public boolean validateItems() {

        if ((activity != null) && (items != null) && (items.size() > 0)) {
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                InspectionItem item = (InspectionItem) iterator.next();
                // A required Meter item needs a value. A required InformationalText item needs
                // text that is not blank after trimming.
                if ((item.getInputTypeEnum() == InputType.Meter && item.isRequired() && item.getValue() == null) ||
                        (item.getInputTypeEnum() == InputType.InformationalText && item.isRequired() && (item.getInformationalText() == null || item.getInformationalText().trim().isEmpty()))) {
                    activity.showAlert(R.string.msg_alert_empty_item, item.getLabel(), false);
                    return false;
                }

                // Extra 2 needs a photo unless the rating index is 2; extra 1 needs a photo only
                // when the item needs a rating. Example: extra 2, rating index 1 and no photo
                // fails here, while extra 2 with rating index 2 passes without a photo.
                if ((((item.getExtra() == 2 && item.getRatingIndex() != 2) || (item.getExtra() == 1 && item.needsRating())) && !item.hasAnyPhoto())) {
                    activity.showAlert(R.string.msg_alert_missing_picture, item.getLabel(), false);
                    return false;
                }

                // A required DropDown whose value is null or 0.0 counts as nothing selected.
                if (item.getInputTypeEnum() == InputType.DropDown && item.isRequired() && (item.getValue() == null || item.getValue() == 0.0)) {
                    activity.showAlert(R.string.msg_alert_select_incoming_dropdown, item.getLabel(), false);
                    return false;
                }

                // When requiresPicOos() is true, each item that needs a rating must have a photo.
                // Exceptions are systems 1 (SYS_AUTO_TESTS) and 7 (SYS_AIR_BRAKES) and the two
                // axle labels.
                if (activity.inspection != null && activity.inspection.requiresPicOos()) {
                    if (systemIndex != 1 && systemIndex != 7 && item.needsRating() && (!item.getLabel().equals(X(R.string.axle_1_label)) && !item.getLabel().equals(X(R.string.axle_2_label)))) {
                        if (!item.hasAnyPhoto()) {
                            activity.showAlert(R.string.msg_alert_missing_picture, item.getLabel(), false);
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Null or an unknown value leaves locationIndex unchanged, so it keeps -1 or the last
     * recognised location.
     */
    public void parseLocation(String value) {
        if(value != null) {
            switch (value) {
                case "LOC_FRONT":
                    locationIndex = 0;
                    break;
                case "LOC_LEFT":
                    locationIndex = 1;
                    break;
                case "LOC_REAR":
                    locationIndex = 2;
                    break;
                case "LOC_RIGHT":
                    locationIndex = 3;
                    break;
                case "LOC_UNDER":
                    locationIndex = 4;
                    break;
                case "LOC_TOP":
                    locationIndex = 5;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unknown values reset systemIndex to 0, which lets loadItems build items again. value must
     * not be null, because a String switch on null throws NullPointerException. SYS_REAR_LIGHTS
     * maps to 4 and SYS_RIGHT_LIGHTS to 5.
     */
    public void parseSystem(String value) {
        switch(value) {
            case "SYS_AUTO_TESTS":
                systemIndex = 1;
                break;
            case "SYS_LEFT_LIGHTS":
                systemIndex = 2;
                break;
            case "SYS_LEFT_TIRES":
                systemIndex =3;
                break;
            case "SYS_RIGHT_LIGHTS":
                systemIndex = 5;
                break;
            case "SYS_REAR_LIGHTS":
                systemIndex = 4;
                break;
            case "SYS_RIGHT_TIRES":
                systemIndex = 6;
                break;
            case "SYS_AIR_BRAKES":
                systemIndex = 7;
                break;
            case "SYS_WALL_THICKNESS":
                systemIndex=8;
                break;
            default:
                systemIndex=0;
                break;
        }
    }

    /**
     * Sets the value that getTitle returns.
     */
    public void setTitle2(String value) {
        title = value;
    }

    /**
     * Stores the host as MainActivity; the cast throws ClassCastException for any other type. It
     * then copies the inspection's isMetric flag into needsReview, which stays false when there is
     * no inspection.
     */
    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);

        activity = (MainActivity) r();

        if (activity.inspection != null) {
            needsReview = activity.inspection.isMetric();
        }
    }
}
