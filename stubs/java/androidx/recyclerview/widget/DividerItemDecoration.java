// Stand-in for androidx.recyclerview.widget.DividerItemDecoration: the theme's list divider between items.
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    /**
     * The orientation is ignored here, whereas the library also draws horizontal dividers and
     * rejects other values.
     */
    public DividerItemDecoration(Context context, int orientation) {
        super(listDivider(context));
    }

    private static Drawable listDivider(Context context) {
        TypedArray attrs = context.obtainStyledAttributes(new int[] {android.R.attr.listDivider});
        Drawable divider = attrs.getDrawable(0);
        attrs.recycle();
        return divider;
    }
}
