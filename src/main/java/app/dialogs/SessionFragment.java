/*
 * Shows a session summary: the date of the last activity, the number of reports submitted, a log
 * of transactions, a queue of pending reports, the count still waiting to upload, and the server
 * connection status. First it reconciles mainActivity.logEntries with the number of JSON
 * transaction files on disk. When there are more files than entries, it appends an entry for each
 * file. It then moves the oldest entries into pendingReports until the entry count no longer
 * exceeds the file count. Both lists are displayed through ArrayAdapters backed directly by the
 * activity's own lists.
 */
package app.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.util.ArrayList;

import app.inspection.LocalFiles;
import app.inspection.ServerSettings;

public class SessionFragment extends BaseFragment
        implements View.OnClickListener
{

    private MainActivity mainActivity;
    private View rootView;

    @Override
    public View B0(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {


       rootView = layoutInflater.inflate(R.layout.fragment_session, viewGroup, false);

        mainActivity= (MainActivity) r();

        String title = X(R.string.txt_session_title);

        U1().setTitle(title);

        Button done_button = rootView.findViewById(R.id.btn_done);
        done_button.setOnClickListener(this);

        TextView session_total = (TextView) rootView.findViewById(R.id.txt_status_msg);
        TextView srv_ack = rootView.findViewById(R.id.txt_btstat_ack);
        TextView status_msg = (TextView)rootView.findViewById(R.id.txt_btstat_msg);
        ListView srv_log = (ListView) rootView.findViewById(R.id.pm_activity);
        ListView upload_queue = (ListView)rootView.findViewById(R.id.srv_queue);

        TextView hdr_activity = rootView.findViewById(R.id.txt_activity);

        boolean has_activity=false;

        // A null or empty lastDate means nothing has happened yet. has_activity then stays false,
        // so the "all confirmed" message below is not shown.
        if ((mainActivity.lastDate == null ) ||(mainActivity.lastDate.length() == 0))
        {
            hdr_activity.setText("No activity yet this session.");
        }
        else
        {
            hdr_activity.setText( "Activity for " + mainActivity.lastDate + ":");

            session_total.setText("Total reports submitted this session: " +
                                mainActivity.dailyCount);

            has_activity=true;
        }


        int jsons = LocalFiles.countJsonTransactions(mainActivity);

        // Runs only when disk holds more transaction files than there are logged entries. It adds
        // one entry for every listed file.
        if (jsons > mainActivity.logEntries.size())
        {
            ArrayList<String> lfn = LocalFiles.listTransactionFiles(mainActivity);

            for (String json_file :lfn)
            {
                try
                {
                    // extract the hhmm from the file name, the switch the '.' to a ':'
                    String tstamp =
                            json_file
                                    .substring( json_file.length() -10,  json_file.length() -5)
                                            .replace('.',':');

                    // The report type is the text between the first and second underscores. For
                    // "a_insp_12.30.json", the time is "12:30" and the type is "insp", giving
                    // "12:30  insp". A name with no second underscore, or one shorter than ten
                    // characters, makes substring throw and falls back to the bare name.
                    String rpttyp = json_file
                                    .substring(json_file.indexOf('_') + 1,
                                            json_file.indexOf('_',
                                                    json_file.indexOf('_') + 1));

                    mainActivity.logEntries.add(tstamp + "  " + rpttyp);
                }
                catch (Exception ex)
                {
                    // if anything goes wrong with the filename parsing,
                    // we will just display the bare file name
                    mainActivity.logEntries.add(json_file.replace(".json", ""));
                }
            }
        }

        // Moves entries from the front of the log into the pending queue. For example, with 5
        // entries and 3 files, the first 2 entries move and 3 remain.
        while (mainActivity.logEntries.size() > jsons)
        {
                mainActivity.pendingReports.add(mainActivity.logEntries.get(0));
                mainActivity.logEntries.remove(0);
        }

        // A positive count shows how many reports are waiting. Zero with activity shows the
        // confirmation message. Zero without activity leaves the layout's default text.
        if (jsons > 0)
        {
            srv_ack.setText( "Reports still waiting to upload: " + jsons);
        }
        else
        {
            if (has_activity)
            {
                srv_ack.setText( "Receipt of all reports confirmed by cloud server.");
            }
        }

        // The adapter is backed by the activity's list itself, so the view shows the entries as
        // reconciled above.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity,
                                        android.R.layout.simple_list_item_1,
                                        mainActivity.logEntries);

        srv_log.setAdapter(adapter);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(mainActivity,
                android.R.layout.simple_list_item_1,
                mainActivity.pendingReports);


        upload_queue.setAdapter(adapter2);







        // When isPending() is true, the status reads "Connected to" plus the host in the info
        // colour. Otherwise it reads "Not Connected to" plus the host in red.
        if (mainActivity.isPending())
        {
            status_msg.setText( " Connected to " + ServerSettings.getServerHost( mainActivity==null?(MainActivity)r():mainActivity));
            status_msg.setTextColor(ContextCompat.getColor(mainActivity, R.color.press_info_color));
        }
        else
        {


            status_msg.setText(" Not Connected to " + ServerSettings.getServerHost(mainActivity==null?(MainActivity) r():mainActivity));
            status_msg.setTextColor(Color.RED);
        }


        return rootView;
    }



    @Override
    public void onClick(View view)
    {
        final int i = view.getId();
        // Only the done button is handled, and any other click is ignored.
        if (i == R.id.btn_done)
        {
            S1();
        }
    }

}
