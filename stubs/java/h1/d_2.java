// Stand-in for Room's StringUtil (androidx.room.util, minified h1.d_2): b() = newStringBuilder,
// a(builder, count) = appendPlaceholders.
package h1;

public class d_2 {
    public static StringBuilder b() {
        return new StringBuilder();
    }

    public static void a(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
    }
}
