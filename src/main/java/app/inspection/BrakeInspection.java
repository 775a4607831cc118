/*
 * Records a brake check as three notes (pad, slack and serial, at indexes 0, 1 and 2) plus float
 * pad and slack readings, and rates the pad and slack notes as 0 or 1 from those readings. Callers
 * enter readings through setPad and setSlack, which convert the entered integer and re-rate the
 * matching note. Callers set thresholds through setLimits, which re-rates both notes. meterType
 * decides how pad is converted, rated and shown, and changed, taken from isLinearMeasure, picks
 * the millimetre conversion and label. toJson and applyNotesByVersion write and read the notes
 * together with the pad, slack and mtype values.
 */
package app.inspection;

import android.content.Context;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrakeInspection extends NoteJsonCodec
{
    /**
     * Both tables hold 32 entries, so one axle index reads an entry of each. updateSlackItem uses
     * BRAKE_FACTORS[axle] as the slack threshold when axle is above 0, which needs axle below 32.
     */
    public static final String[] BRAKE_TYPES = {"Unspecified",
            "Bendix DD-3, Type 30", "Clamp, Type 6", "Clamp, Type 9", "Clamp, Type 12", "Clamp, Type 12L",
            "Clamp, Type 16", "Clamp, Type 16L", "Clamp, Type 20", "Clamp, Type 20L", "Clamp, Type 20L3",
            "Clamp, Type 24", "Clamp, Type 24L", "Clamp, Type 24L3", "Clamp, Type 30", "Clamp, Type 30L",
            "Clamp, Type 36", "Bolt, Type A", "Bolt, Type B", "Bolt, Type C",
            "Bolt, Type D", "Bolt, Type E", "Bolt, Type F", "Bolt, Type G",
            "Rotochamber, Type 9", "Rotochamber, Type 12", "Rotochamber, Type 16", "Rotochamber, Type 20",
            "Rotochamber, Type 24", "Rotochamber, Type 30", "Rotochamber, Type 36", "Rotochamber, Type 50"
    };

    public static final float[] BRAKE_FACTORS = {3.0f,
            2.25f, 1.25f, 1.375f, 1.375f, 1.75f,
            1.75f, 2.0f, 1.75f, 2.0f, 2.5f,
            1.75f, 2.0f, 2.5f, 2.0f, 2.5f,
            2.25f, 1.375f, 1.75f, 1.75f, 1.25f,
            1.375f, 2.25f, 2.0f, 1.5f,
            1.5f, 2.0f, 2.0f, 2.0f, 2.25f, 2.75f, 3.0f
    };

    private Context context;
    /**
     * Stays at -1 until a reading or a load sets it, and toJson writes it as 0 while it is still
     * -1.
     */
    private float pad;
    private float slack;
    private int axle;
    private int meterType;
    /**
     * frontLimit and rearLimit stay 0 until setLimits is called. frontLimit is used only for meter
     * type 0 pad ratings, and rearLimit only for slack when axle is 0 or below.
     */
    private float frontLimit;
    private float rearLimit;

    public BrakeInspection(Context context, boolean isLinearMeasure, int axle, int meterType)
    {
        slack = 0f;
        changed = isLinearMeasure;
        this.context = context;
        this.axle = axle;
        this.meterType = meterType;
        pad = -1.0f;

        // updatePadItem, updateSlackItem, isPadOk and isSlackOk read these notes by position, so
        // the pad and slack notes must stay first and second.
        notes.add(new InspectionItem(context.getString(R.string.label_pad), "", 1,false, true));
        notes.add(new InspectionItem(context.getString(R.string.label_slack), "", 1,false,true));
        notes.add(new InspectionItem(context.getString(R.string.label_serial), "", 1,true, false));
    }

    private void updateSlackItem(long id)
    {
        InspectionItem slackItem = (InspectionItem)notes.get(1);
        int ratingIndex = 0;

        if(axle > 0)
        {
            // Rates 0 when slack exceeds the table value. For example, axle 2 gives 1.25, so a
            // slack of 1.5 (12 entered in eighths) rates 0 and a slack of exactly 1.25 rates 1.
            ratingIndex = (slack > BRAKE_FACTORS[axle]) ? 0 : 1;
        }
        else
        {
            ratingIndex = (slack > rearLimit) ? 0 : 1;
        }
        slackItem.setRatingIndex(ratingIndex, id);
    }

    private void updatePadItem(long id)
    {
        InspectionItem padItem = (InspectionItem)notes.get(0);
        int ratingIndex;

        if(meterType == 0)
        {
            // Rates 0 below frontLimit, so an unset pad of -1 rates 0 against any limit above -1.
            ratingIndex = (pad < frontLimit) ? 0 : 1;
        }
        else
        {
            // Other meter types ignore the limit: any positive pad rates 1, and zero or the unset
            // -1 rates 0.
            ratingIndex = (pad > 0.0f) ? 1 : 0;
        }
        padItem.setRatingIndex(ratingIndex, id);
    }

    @Override
    public boolean applyNotesByVersion(int version, JSONObject data)
    {
        boolean result;

        try
        {
            // Newer data keeps the notes as an array, the shape toJson writes. Older data holds an
            // object whose optional "notes" member is passed on, or null when it is absent.
            if(version > 32)
            {
                importRecords(data.getJSONArray("brakes"));
            }
            else
            {
                JSONObject brakes = data.getJSONObject("brakes");
                JSONObject oldStyle;

                try
                {
                    oldStyle = brakes.getJSONObject("notes");
                }
                catch(JSONException e)
                {
                    oldStyle = null;
                }
                applyNotesFrom(brakes, oldStyle);
            }

            // Before version 10, pad and slack were integers scaled by 32 and 8, the same scaling
            // setPad and setSlack use for non-metric entry; for example, a stored pad of 16
            // becomes 0.5.
            if(version < 10)
            {
                pad = data.getInt("pad") / 32.0f;
                slack = data.getInt("slack") / 8.0f;
            }
            else
            {
                pad = (float)data.getDouble("pad");
                slack = (float)data.getDouble("slack");
            }
            try
            {
                meterType = data.getInt("mtype");
            }
            catch (JSONException je)
            {
                // JSON object property set to zero when not available
                meterType = 0;
            }
            result = true;
        }
        catch(JSONException je)
        {
            // Any missing required key returns false, but fields read before it, such as the notes
            // or pad, keep their new values.
            result = false;
        }
        return result;
    }

    public JSONObject toJson()
    {
        JSONArray array = toJson(notes);

        JSONObject obj = new JSONObject();

        try
        {
            obj.put("pad", (pad == -1.0f) ? 0.0f : pad);
            obj.put("slack", slack);
            obj.put("brakes", array);
            obj.put("mtype", meterType);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return obj;
    }

    public String getDisplayValue()
    {
        switch(meterType)
        {
            case 1:
                // Truncates rather than rounds, so 87.9 shows as 87%.
                return (int)pad + "%";

            case 2:
                // Only a pad of exactly 0 reads Fail.
                return (pad == 0) ? "Fail" : "Pass";

            default:
                // Meter type 0 shows the converted pad with the millimetre or sixteenths label.
                // Other unlisted types also land here, where getPadValue returns the rounded raw
                // pad.
                return getPadValue() + context.getString(changed ? R.string.label_millimeters : R.string.label_sixteenths);
        }
    }

    public int getMeterType()
    {
        return meterType;
    }

    public int getPadValue()
    {
        if(meterType > 0)
        {
            return Math.round(pad);
        }
        else
        {
            // Reverses setPad's conversion; for example, 0.5 times 32 gives 16.
            return changed ? inchesToMillimeters(pad) : Math.round(pad * 32);
        }
    }

    public int getSlackValue()
    {
        // Reverses setSlack's conversion; for example, 1.5 times 8 gives 12.
        return changed ? inchesToMillimeters(slack) : Math.round(slack * 8);
    }

    public ArrayList getBrakes()
    {
        // Returns the notes list itself, so changes callers make to it reach toJson.
        return notes;
    }

    public void setLimits(float front, float rear)
    {
        frontLimit = front;
        rearLimit = rear;
        // Both ratings are recomputed with id 0, so readings entered before the limits are
        // re-rated against them.
        updatePadItem(0);
        updateSlackItem(0);
    }

    /**
     * Ok means a rating other than 0 ("oos"), which updatePadItem gives a pad below the limit.
     */
    public boolean isPadOk()
    {
        InspectionItem item = (InspectionItem)notes.get(0);
        return item.getRatingIndex() != 0;
    }

    public boolean isSlackOk()
    {
        InspectionItem item = (InspectionItem)notes.get(1);
        return item.getRatingIndex() != 0;
    }

    public void setPad(int pad, long id)
    {
        float adjusted;

        if(meterType == 0)
        {
            // Meter type 0 stores the entry converted from millimetres or divided by 32, so 16
            // becomes 0.5. Other meter types store the number as entered.
            adjusted = changed ? millimetersToInches(pad) : (float)pad / 32.0f;
        }
        else
        {
            adjusted = (float)pad;
        }
        this.pad = adjusted;
        updatePadItem(id);
    }
    
    public void setSlack(int slack, long id)
    {
        // Entries are taken as millimetres or as eighths; for example, 12 eighths becomes 1.5.
        this.slack = changed ? millimetersToInches(slack) : (float)slack / 8.0f;
        updateSlackItem(id);
    }
}
