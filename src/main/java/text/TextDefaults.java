/*
 * Holds the sample texts ParagraphCache measures: Line, built by Y3.e_2.m from "H" and 10, and
 * TwoLines, which is Line twice with a newline between.
 */
package text;

public abstract class TextDefaults {
   private static final String Line = Y3.e_2.m("H", 10);
   private static final String TwoLines = Line + "\n" + Line;

   public static final String getLine() {
      return Line;
   }

   public static final String getTwoLines() {
      return TwoLines;
   }
}
