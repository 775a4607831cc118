package attrs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/** Stand-in for a material-components attribute helper: resolves a theme attribute of a context. */
public final class AttributeResolver {
    private AttributeResolver() {
    }

    /** The attribute's value in the context's theme, or null when the theme does not set it. */
    public static TypedValue resolve(Context context, int attrId) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attrId, value, true) ? value : null;
    }

    public static TypedValue resolveRequired(Context context, int attrId, String user) {
        TypedValue value = resolve(context, attrId);
        if (value == null) {
            throw new IllegalArgumentException(user + " needs theme attribute " + "0x" + Integer.toHexString(attrId));
        }
        return value;
    }

    public static TypedValue resolveRequiredForView(View view, int attrId) {
        return resolveRequired(view.getContext(), attrId, view.getClass().getCanonicalName());
    }
}
