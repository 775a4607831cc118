// Stand-in for androidx.core.content.ContextCompat under its minified name a_2; the bodies are ContextCompat's.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 extends ContextCompat {

    /** checkSelfPermission */
    public static int a(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    /** getDrawable */
    public static Drawable e(Context context, int id) {
        return getDrawable(context, id);
    }
}
