/*
 * Binds SensorReading items into list rows showing label, condition, voltage and current; getView
 * reuses or inflates list_stats_view and leaves the text to bindStats, which can also fill any
 * view that has the same child ids.
 */
package app.checklist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;

import app.inspection.SensorReading;

public class StatsAdapter extends ArrayAdapter {
    private ArrayList notes;
    private Context context;

    public StatsAdapter(Context context, int textViewResourceId, ArrayList notes) {
        super(context, textViewResourceId, notes);
        this.notes = notes;
        this.context = context;
    }

    /**
     * Does nothing for a null view; reading must not be null, since its getters are called
     * directly.
     */
    public void bindStats(View view, SensorReading reading) {
        if (view == null)
            return;

        TextView title = view.findViewById(R.id.statsChannelLabel);
        title.setText(reading.getLabel());
        TextView cond = view.findViewById(R.id.statsConditionLabel);
        cond.setText(String.format(context.getString(R.string.condition) +" %s", reading.getCondition()));
        TextView volts = view.findViewById(R.id.statsVoltageCount);
        // Voltage and current are rounded to three decimals in the default locale, e.g. 12.3456
        // shows as 12.346 after the resource text and a space, with a locale-dependent decimal
        // separator.
        volts.setText(String.format(context.getString(R.string.voltage)+" %.3f", reading.getVoltage()));
        TextView amps = view.findViewById(R.id.statsCurrentCount);
        amps.setText(String.format(context.getString(R.string.current)+" %.3f", reading.getCurrent()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.list_stats_view, null);
        }

        SensorReading reading = (SensorReading) notes.get(position);

        bindStats(view, reading);

        return view;
    }
}
