// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: a vertical list (RecyclerView lays out its items
// one under the other once a layout manager is set).
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
