/*
 * Fills a list of event records, one row each, showing a title, a status word coloured by the
 * record's done flag, a formatted date and a note. Count and items come from the list passed to
 * the constructor, not from ArrayAdapter's own storage, which gets no items.
 */
package app.checklist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;

import app.inspection.EventRecord;

public class StatusListAdapter extends ArrayAdapter {

    private final LayoutInflater inflater;

    private final int rowLayoutRes;

    private boolean hideSecondary;

    /**
     * Read by getCount, getItem and getView; it is held by reference and never copied.
     */
    private ArrayList items;

    public StatusListAdapter(Context context, int rowLayoutRes, ArrayList items, boolean hideSecondary) {
        super(context, rowLayoutRes); // Must be first statement

        this.rowLayoutRes = rowLayoutRes;

        inflater = LayoutInflater.from(context);

        this.items = items;

        this.hideSecondary = hideSecondary;

    }

    /*
    Obtain count of data items.
   */
    @Override
    public int getCount() {
        return items.size();
    }

    /*
        Obtain individual data item.
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates a fresh row from rowLayoutRes and ignores convertView.
        View view = inflater.inflate(rowLayoutRes, parent, false);

        TextView dateView = (TextView) view.findViewById(R.id.event_date_time);
        TextView statusView = (TextView) view.findViewById(R.id.event_boolean);
        TextView shortView = (TextView) view.findViewById(R.id.event_notes);
        TextView titleView = (TextView) view.findViewById(R.id.event_title);

        // GONE hides the title and also removes its space when hideSecondary is set.
        titleView.setVisibility(hideSecondary ? View.GONE : View.VISIBLE);
        EventRecord event = (EventRecord) items.get(position);

        titleView.setText(event.getTitle());

        int color;
        String condition;

        // Done records show "OOS" in red; all others show "Road Ready" in the sage colour
        // resource.
        if(event.isDone()) {
            condition = "OOS";
            color = Color.RED;
        } else {
            condition = "Road Ready";
            color = ContextCompat.getColor(getContext(), R.color.sage);
        }

        statusView.setText(condition);
        statusView.setTextColor(color);

        dateView.setText(event.formatDate());

        shortView.setText(event.getNote());

        return view;
    }
}
