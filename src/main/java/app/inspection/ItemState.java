/*
 * Holds the state of one item; the three-argument constructor seeds it from a TrailerInfo, and
 * setters change it afterwards.
 */
package app.inspection;

public class ItemState
{
    private boolean complete;
    private int mode;
    private boolean required;
    private int value;

    private String note;
    private String comment;
    private String label;

    public ItemState(TrailerInfo trailerInfo, boolean overrideOff, boolean uniqueItem)
    {
        complete = false;

        // Mode is 1 for a unique item; otherwise it is 2 when the trailer has singles and 0 when
        // it does not.
        mode = uniqueItem ? 1 : (trailerInfo.getSingles() ? 2 : 0);
        // Required only when overrideOff is false and the trailer has disc set.
        required = !overrideOff && trailerInfo.getDisc();
        value = trailerInfo.getChamberType();
        note = "";
        comment = "";
        label = "na";
    }

    /**
     * Leaves every field at its Java default: strings null, numbers 0 and flags false.
     */
    public ItemState()
    {
    }

    public int getValue()
    {
        return value;
    }

    public String getLabel()
    {
        return label;
    }

    public String getNote()
    {
        return note;
    }

    public String getComment()
    {
        return comment;
    }

    public int getMode()
    {
        return mode;
    }

    public boolean isRequired()
    {
        return required;
    }

    public boolean isComplete()
    {
        return complete;
    }

    public void setValue(int chamberType)
    {
        value = chamberType;
    }

    public void setRequired(boolean required)
    {
        this.required = required;
    }

    public void setComplete(boolean complete)
    {
        this.complete = complete;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }
}
