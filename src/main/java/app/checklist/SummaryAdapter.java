/*
 * Shows WorkOrderData entries in rows that expand or collapse an extra text view on tap. The
 * adapter keeps its own items list: add and addItem append to it and to ArrayAdapter's storage,
 * while getCount and getItem read only items, so only those two adding methods change which rows
 * appear. Each inflated row gets a SummaryHolder in its tag and a click listener tied to that
 * holder.
 */
package app.checklist;

import app.views.WorkOrderData;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;
import java.util.List;

public class SummaryAdapter extends ArrayAdapter
{
    private List items = new ArrayList();

    /**
     * Caches a row's text views so reused rows skip findViewById.
     */
    static class SummaryHolder
    {
        TextView titleView;
        TextView subtitleView;
        TextView countView;
        TextView dateView;
        TextView extraView;
    }

    public SummaryAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Flips the extra view between visible and gone; show holds the state from before the flip.
     */
    private static void toggleDetails(SummaryHolder holder, View item)
    {
        boolean show = holder.extraView.getVisibility() == View.VISIBLE;
        holder.extraView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void add(Object object)
    {
        // Every object added must be WorkOrderData, or the cast throws.
        WorkOrderData data = (WorkOrderData)object;
        addItem(data);
    }

    public void addItem(WorkOrderData item)
    {
        items.add(item);
        super.add(item);
    }

    @Override
    public WorkOrderData getItem(int position) {
        return (WorkOrderData) items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        SummaryHolder holder;
        // The listener is attached only when a row is inflated; its holder belongs to that row, so
        // it stays right when the row is reused, and the expanded state travels with the view
        // rather than with the item.
        if (view == null) {
            LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.list_session_item, viewGroup, false);
            holder = new SummaryHolder();
            holder.titleView = view.findViewById(R.id.listItemTitle);
            holder.subtitleView = view.findViewById(R.id.listItemSubtitle);
            holder.dateView = view.findViewById(R.id.listItemDate);
            holder.countView = view.findViewById(R.id.listItemWarnings);
            holder.extraView = view.findViewById(R.id.listExtraView);
            view.setTag(holder);
            SummaryHolder clickHolder = holder;
            view.setOnClickListener((theView) -> toggleDetails(clickHolder, theView));
        }
        else {
            holder = (SummaryHolder)view.getTag();
        }

        WorkOrderData summary = getItem(i);
        holder.titleView.setText(summary.getId());
        holder.subtitleView.setText(summary.getCode());
        holder.dateView.setText(summary.getNotes());
        // The count line shows the status value after the text "count: ".
        holder.countView.setText("count: " + summary.getStatus());
        holder.extraView.setText(summary.getLabel());
        return view;
    }
}
