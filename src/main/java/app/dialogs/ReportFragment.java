/*
 * Loads an inspection report from the server into a WebView and lets the user print it. View setup
 * reads the report_id argument. It joins the activity's unitId and serverHost with a colon,
 * Base64-encodes the result as a Basic Authorization header, and loads the report path through
 * buildServerUrl. The print button starts disabled, and ReportWebClient enables it once the page
 * finishes loading. Printing therefore only happens after a load has completed. Printing passes
 * the WebView's own print adapter to PrintManager under a job name that carries a timestamp
 * suffix.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class ReportFragment extends BaseFragment
            implements View.OnClickListener
{
    private Button closeButton;
    private Button printButton;
    private WebView reportView;

    /**
     * The inner ReportWebClient uses this static accessor to reach printButton when a page
     * finishes loading.
     */
    static Button getPrintButton(ReportFragment reportFragment)
    {
        return reportFragment.printButton;
    }

    private void printReport()
    {
        Activity activity = r();

        // If there is no activity, printing is skipped because PrintManager is obtained from it.
        if (null != activity)
        {
            long time = System.currentTimeMillis();

            String ts = String.valueOf(time);

            // Keeps the last five digits of the millisecond clock. For example, 1234567890123
            // gives "90123", so the job is named "Inspection Report90123".
            ts = ts.substring(ts.length() - 5);


            String jobName = "Inspection Report" + ts;


            // Get a PrintManager instance
            PrintManager printManager = (PrintManager) activity
                    .getSystemService(Context.PRINT_SERVICE);

            // Create a print job with name and adapter instance
            PrintDocumentAdapter printAdapter = reportView.createPrintDocumentAdapter(jobName);

            printManager
                    .print(jobName, printAdapter,
                            new PrintAttributes.Builder().build());
        }
    }

    @Override
    public View B0(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle)
    {
        View rootView = inflater.inflate(R.layout.fragment_report, viewGroup, false);

        U1().setTitle("Inspection Report");

        closeButton = rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        printButton = rootView.findViewById(R.id.btn_print_report);
        // Stays disabled until onPageFinished fires, so printing cannot start before the WebView
        // has content.
        printButton.setEnabled(false);
        printButton.setOnClickListener(this);

        Bundle arguments = w();

        // Without report_id, no WebView client is set and no page is loaded, so the print button
        // is never enabled and reportView stays unset.
        if (arguments != null && arguments.get("report_id") != null)
        {
            reportView = rootView.findViewById(R.id.report);
            reportView.getSettings().setDisplayZoomControls(false);
            reportView.getSettings().setUseWideViewPort(true);
            reportView.getSettings().setLoadWithOverviewMode(true);
            reportView.getSettings().setJavaScriptEnabled(true);
            // Works together with the wide viewport and overview mode above so the report page
            // opens zoomed out to its overview.
            reportView.setInitialScale(1);
            reportView.setWebViewClient(new ReportWebClient());

            try
            {
                String sever_id = ((MainActivity)r()).unitId + ":" + ((MainActivity)r()).serverHost;

                // NO_WRAP keeps the encoded credential on one line, which an HTTP header value
                // requires.
                String encoded_server_id =
                        Base64.encodeToString(sever_id.getBytes("UTF-8"), Base64.NO_WRAP);

                HashMap<String, String> headers = new HashMap<>();

                headers.put("Authorization", "Basic " + encoded_server_id);

                reportView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

                // The path is relative. It is passed to the activity's buildServerUrl together
                // with true to form the address that gets loaded.
                String url =
                        "/report?id=" + arguments.getString("report_id") +
                                "&no-background-color=true&mobile-pdf=true";

                reportView.loadUrl(((MainActivity)r()).buildServerUrl(url, true), headers);
            }
            catch (UnsupportedEncodingException ignore)
            {
            }


        }

        return rootView;
    }

    @Override
    public void onClick(View v)
    {
        final int i = v.getId();
        if (i == R.id.btn_close)
        {
            S1();

        }
        else if (i == R.id.btn_print_report)
        {
            printReport();
        }
    }

    private class ReportWebClient extends WebViewClient
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning false lets this WebView load followed links itself instead of handing them
            // to another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Enables printing once the report page has finished rendering.
            ReportFragment.getPrintButton(ReportFragment.this).setEnabled(true);
        }
    }
}
