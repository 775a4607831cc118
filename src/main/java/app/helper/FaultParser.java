/*
 * Pulls fault records out of a diagnostic XML string by plain text search for exact opening and
 * closing tags. findSectionValue limits the search to the first named section and returns its
 * first matching value. It leaves position just past that value, so nextValue can continue through
 * the same section. parseFaults walks each "faults" element inside "ABS" this way and reads the
 * fields of each one with findSimpleValue, which keeps no state.
 */
package app.helper;

import app.inspection.DiagEntry;

import java.util.ArrayList;

public class FaultParser {
    String xml;
    int position;
    /**
     * Exclusive end of the current section. It is the index of the section's closing tag, or the
     * string length when no section is named, or -1 when the closing tag is missing, which makes
     * every lookup fail.
     */
    int sectionEnd;
    int xmlLength;

    public FaultParser(String xml) {
        this.xml = xml;
        this.xmlLength = xml.length();
    }

    private String closingTag(String tagName) {
        return "</" + tagName + ">";
    }

    private String openingTag(String tagName) {
        return "<" + tagName + ">";
    }

    /**
     * Trace for "<ABS><faults>a</faults><faults>b</faults></ABS>": the section spans 5 to 41, "a"
     * lies at 13, and position becomes 23. From there nextValue finds "b" and leaves position at
     * 41, which ends the section.
     */
    public String findSectionValue(String valueName, String sectionName) {
        int sectionBegin = 0;
        this.sectionEnd = this.xmlLength;
        if (sectionName != null && sectionName.length() > 0) {
            sectionBegin = this.xml.indexOf(this.openingTag(sectionName));
            if (sectionBegin < 0) {
                return null;
            }

            sectionBegin += this.openingTag(sectionName).length();
            this.sectionEnd = this.xml.indexOf(this.closingTag(sectionName), sectionBegin);
        }

        if (sectionBegin >= 0 && this.sectionEnd >= sectionBegin) {
            this.position = this.xml.indexOf(this.openingTag(valueName), sectionBegin);
            if (this.position >= 0 && this.position < this.sectionEnd) {
                this.position += this.openingTag(valueName).length();
                int end = this.xml.indexOf(this.closingTag(valueName), this.position);
                if (end >= 0 && end < this.sectionEnd) {
                    String value = this.xml.substring(this.position, end);
                    this.position += value.length() + this.closingTag(valueName).length();
                    return value;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * The value runs from the opening tag to the next '<' of any kind, so "<sid></sid>" gives an
     * empty string. Null means the tag or a later '<' is missing.
     */
    public String findSimpleValue(String source, String valueName) {
        int sectionBegin = 0;
        int pos = source.indexOf(this.openingTag(valueName));
        if (pos >= 0) {
            sectionBegin = pos + this.openingTag(valueName).length();
            int sectionEnd = source.indexOf(60, sectionBegin);
            if (sectionEnd >= 0) {
                String value = source.substring(sectionBegin, sectionEnd);
                return value;
            }
        }

        return null;
    }

    public String nextValue(String valueName) {
        if (this.position >= this.sectionEnd) {
            return null;
        } else {
            this.position = this.xml.indexOf(this.openingTag(valueName), this.position);
            if (this.position >= 0 && this.position < this.sectionEnd) {
                this.position += this.openingTag(valueName).length();
                int end = this.xml.indexOf(this.closingTag(valueName), this.position);
                if (end >= 0 && end < this.sectionEnd) {
                    String value = this.xml.substring(this.position, end);
                    this.position += value.length() + this.closingTag(valueName).length();
                    return value;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    public void parseFaults(ArrayList activeFaults, ArrayList inactiveFaults) {
        DiagEntry entry;
        String location;
        for(String faultXml = this.findSectionValue("faults", "ABS"); faultXml != null; faultXml = this.nextValue("faults")) {
            entry = new DiagEntry();
            entry.setLabel(this.findSimpleValue(faultXml, "description"));
            entry.setName(this.findSimpleValue(faultXml, "sid"));
            entry.setNumber(this.findSimpleValue(faultXml, "fmi"));
            entry.setHexCode(this.findSimpleValue(faultXml, "Hcode"));
            entry.setValue(this.findSimpleValue(faultXml, "count"));
            location = this.findSimpleValue(faultXml, "loc");
            // Only the exact text "Active" counts as active; a missing or different "loc" sends
            // the entry to inactiveFaults.
            if (location != null && location.equals("Active")) {
                activeFaults.add(entry);
            } else {
                inactiveFaults.add(entry);
            }
        }

    }
}
