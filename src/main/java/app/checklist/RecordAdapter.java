/*
 * Lists records in a ListView, each row showing trailer title, carrier name, inspection name, date
 * and type read from the database for that record. The row's open button passes the record to the
 * callback, and a tap on the row itself toggles its detail section through onClick.
 */
package app.checklist;

import app.dao.Carrier;
import app.dao.Config;
import app.dao.Inspection;
import app.dao.Record;
import app.dialogs.WorkOrderListFragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;
import com.telmevio.verifier1010.telmevio_dot.models.LCRoomDatabase.LCRoomDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecordAdapter extends ArrayAdapter<Record>  implements View.OnClickListener {


    // Items contained in this listview
    private ArrayList records;

    private MainActivity activity;

    /**
     * Receives the record when its open button is pressed; openRecord passes false for both flags.
     */
    private WorkOrderListFragment.OnActionListener callback;


    public RecordAdapter(Context kontext, int resourceId, ArrayList iitems, MainActivity a, WorkOrderListFragment.OnActionListener cb) {
        super(kontext, resourceId, iitems);
        records = iitems;
        activity = a;callback = cb;
    }

    private void openRecord(Record record,View view)
    {
        callback.onAction(record,false,false);
    }


    public int getCount() {
        return super.getCount();
    }


    /**
     * Every position is treated as its own view type.
     *
     * @see #getViewTypeCount()
     */
    @Override
    public int getItemViewType(int position) {
        // Returning the position makes ListView reuse a row view only at the position it was built
        // for, matching getViewTypeCount, which equals the row count.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Record record = (Record)records.get(position);


        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.view_record, null);
        }
        TextView tv1 = v.findViewById(R.id.record_trailer);
        TextView tv2 = v.findViewById(R.id.record_carrier);
        TextView tv3 = v.findViewById(R.id.record_inspection);
        TextView tv4 = v.findViewById(R.id.record_date);
        TextView tv5 = v.findViewById(R.id.record_action);
        Button b = v.findViewById(R.id.record_open);

        LCRoomDatabase db = activity.getDatabase();

        // The carrier is found through the config's size field, so the trailer config is looked up
        // first; a missing carrier or inspection is shown as empty text.
        Config config = db.userDao().findById(record.trailerId);
        Carrier carrier = db.eventDao().findById(config.size);
        Inspection inspection = db.logDao().findById(record.ownerId);
        db.exportDao().findById(record.durationMs);

        // Dates are shown as a four-digit year, month and day joined by dashes.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        tv1.setText(config.title);
        tv2.setText(carrier==null?"":carrier.name);
        tv3.setText(inspection!=null?inspection.name:"");
        tv4.setText(formatter.format(record.date));
        tv5.setText(record.type);

        b.setOnClickListener(view -> openRecord(record, view));
        // Taps on the row go to onClick, while the button has its own listener that opens the
        // record.
        v.setOnClickListener(this);

        return v;
    }

    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public void onClick(View view) {
        // The tapped row view is searched for its detail section, and each tap flips it between
        // GONE and VISIBLE.
        View v = view.findViewById(R.id.record_content);
        if (v.getVisibility()==View.GONE)
            v.setVisibility(View.VISIBLE);
        else
            v.setVisibility(View.GONE);
    }

}
