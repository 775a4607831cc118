/*
 * Gives a RecyclerView item-level click and long-click callbacks. attach stores one handler per
 * RecyclerView in its view tag. The handler's callback a installs its own click listeners on each
 * view passed to it. Those listeners report the clicked view, with holder.j() as the position, to
 * whichever listener is set.
 */
package app.helper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telmevio.verifier1010.telmevio_dot.R;

public class RecyclerClickHandler {
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private final RecyclerView recyclerView;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener field is read at click time, so setting it to null turns clicks into
            // no-ops without unhooking the views.
            if (itemClickListener != null) {
                RecyclerView.D_2 holder = recyclerView.e0(v);
                itemClickListener.onItemClick(recyclerView, holder.j(), v);
            }
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // The listener's answer becomes the long-click result; with no listener the result is
            // false.
            if (itemLongClickListener != null) {
                RecyclerView.D_2 holder = recyclerView.e0(v);
                return itemLongClickListener.onItemLongClick(recyclerView, holder.j(), v);
            } else {
                return false;
            }
        }
    };

    private RecyclerView.q_2 scrollListener = new RecyclerView.q_2() {

        @Override
        public void a(View view) {
            // Handlers are installed only for listeners already set when a runs, so a view passed
            // to a before a setter call gets nothing from that call.
            if (itemClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(onLongClickListener);
            }
        }

        @Override
        public void b(View view) {
        }

    };

    private RecyclerClickHandler(RecyclerView view) {
        this.recyclerView = view;
        recyclerView.setTag(R.id.telmevio_item_click_support, this);
        recyclerView.i(scrollListener);
    }

    /**
     * Reuses the handler stored in the tag, so repeated calls return the same instance and a later
     * setter replaces the earlier listener.
     */
    public static RecyclerClickHandler attach(RecyclerView view) {
        RecyclerClickHandler support = (RecyclerClickHandler) view.getTag(R.id.telmevio_item_click_support);
        if (support == null) {
            support = new RecyclerClickHandler(view);
        }
        return support;
    }

    public RecyclerClickHandler setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public RecyclerClickHandler setItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }
}
