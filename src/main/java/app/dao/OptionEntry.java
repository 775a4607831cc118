/*
 * Holds one OptionEntries row tagged with one of five scope levels; the nested enum converts
 * levels to and from their constant names.
 */
package app.dao;

public class OptionEntry {
    public long id;
    public OptionLevel level;
    public int optionNumber;
    public long objectId;
    public String value;

    public enum OptionLevel {
        user,
        site,
        region,
        carrier,
        company;

        /**
         * The match is case-sensitive: "User" or null throws instead of returning a level.
         */
        public static OptionLevel fromString(String str) {
            return valueOf(str);
        }

        public static String toName(OptionLevel optionLevel) {
            if (optionLevel != null) {
                return optionLevel.toString();
            }
            return null;
        }
    }
}
