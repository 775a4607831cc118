// Stand-in for androidx.recyclerview.widget.RecyclerView: a ScrollView over a vertical LinearLayout; once it has an
// adapter and a layout manager, it asks the adapter for a holder per item at measure time, binds it and adds its view.
// Minified members: e0 getChildViewHolder, i addOnChildAttachStateChangeListener, D_2 ViewHolder (j() its
// position), q_2 OnChildAttachStateChangeListener (a attached, b detached).
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {
    private final List<q_2> attachListeners = new ArrayList<>();
    private final List<D_2> holders = new ArrayList<>();
    private final LinearLayout items;
    private Adapter adapter;
    private LayoutManager layoutManager;
    private boolean stale;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        addView(items);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        stale = true;
        requestLayout();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        stale = true;
        requestLayout();
    }

    /**
     * Replaces the divider instead of adding a decoration, so only the last decoration added
     * shows.
     */
    public void addItemDecoration(ItemDecoration decoration) {
        items.setDividerDrawable(decoration.divider);
        items.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    /** addOnChildAttachStateChangeListener */
    public void i(q_2 listener) {
        attachListeners.add(listener);
    }

    /** getChildViewHolder */
    public D_2 e0(View child) {
        for (D_2 holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        throw new IllegalArgumentException("View " + child + " is not an item of " + this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (stale) {
            stale = false;
            populate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void populate() {
        for (D_2 holder : holders) {
            items.removeView(holder.itemView);
            for (q_2 listener : attachListeners) {
                listener.b(holder.itemView);
            }
        }
        holders.clear();
        if (adapter == null || layoutManager == null) {
            return;
        }
        // Creates and binds a holder for every item at once with view type 0, whereas the library
        // asks getItemViewType and makes holders only for visible rows, recycling them.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(items, 0);
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            items.addView(holder.itemView);
            // Listeners hear of each add or removal here, not of real window attachment as in the
            // library.
            for (q_2 listener : attachListeners) {
                listener.a(holder.itemView);
            }
        }
    }

    public abstract static class Adapter {
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();
    }

    /** ViewHolder; ViewHolder is the same class under its real name. */
    public abstract static class D_2 {
        public final View itemView;
        int position = -1;

        public D_2(View itemView) {
            this.itemView = itemView;
        }

        /** getAdapterPosition */
        public int j() {
            return position;
        }
    }

    public abstract static class ViewHolder extends D_2 {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** OnChildAttachStateChangeListener */
    public interface q_2 {
        /** onChildViewAttachedToWindow */
        void a(View view);

        /** onChildViewDetachedFromWindow */
        void b(View view);
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemDecoration {
        final Drawable divider;

        ItemDecoration(Drawable divider) {
            this.divider = divider;
        }
    }
}
