/*
 * Lists inspection reports in a dialog and lets the user open one in a WebView, print it, add a
 * signature to it or load it for local editing. In unit mode (the default), onCreateView downloads
 * the current trailer's reports as JSON through ReportsDownloadTask. Otherwise it feeds the
 * activity's signature config straight into onResult, so both modes share one parse path. HTTP
 * work runs in two AsyncTasks, which hand their outcome back on the UI thread through onResult and
 * onSelected. selectedReport and selectedReportId record the row last opened and drive the print,
 * signature and local-copy buttons.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.checklist.StatusListAdapter;
import app.inspection.EventRecord;
import app.inspection.LightReport;

import network.ConnectivityHelper;

public class TrailerReportsDialog extends BaseFragment implements View.OnClickListener, ResultCallback, SelectionCallback {

    private ListView reportList;
    private WebView reportView;
    private LinearLayout filterPanel;

    /**
     * These buttons stay hidden until a row is opened and are hidden again by the back button.
     */
    private Button downloadButton, addSignatureButton, backButton, printButton, detailsToggleButton;
    private StatusListAdapter reportAdapter;
    private TextView statusText;
    private MainActivity activity;
    /**
     * Server id of the opened report. Zero means none is open, and the signature and local-copy
     * buttons check for that.
     */
    private long selectedReportId = 0;

    /**
     * Chosen before the view is built: true lists the trailer's reports, false lists reports
     * awaiting signatures.
     */
    private boolean forUnit = true;
    private boolean detailsVisible = false;
    private EventRecord selectedReport = null;

    /**
     * Runs an authenticated GET off the UI thread and keeps the status, error and body in fields
     * that onPostExecute passes to the listener.
     */
    private class ReportsDownloadTask extends AsyncTask<String, Void, String> {
        private ResultCallback listener;
        private int responseCode;
        private String errorMessage, responseBody;

        public ReportsDownloadTask(ResultCallback listener) {
            this.listener = listener;
        }

        private void fetchReports(String address, String userId, String pass) {
            StringBuilder result = new StringBuilder();
            String connectionStatus = ConnectivityHelper.getConnectionStatus(activity);
            // Without a CONNECTED status no request is made, and responseCode keeps its current
            // value, which is 0 for a fresh task.
            if (!connectionStatus.equalsIgnoreCase("CONNECTED")) {
                errorMessage = "You must be connected to the internet to retrieve the report history.";
                responseBody = null;
                return;
            }

            try {
                URL url = new URL(address);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                // The Basic credentials are Base64 of "user:pass"; NO_WRAP keeps the header value
                // free of line breaks.
                String encodedLogin = Base64.encodeToString((userId + ":" + pass).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                connection.setUseCaches(false);
                connection.setRequestMethod("GET");
                // Both timeouts are 15000 ms, so a stalled connection fails with an IOException
                // after about 15 seconds.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestProperty("Authorization", "Basic " + encodedLogin);
                int response = connection.getResponseCode();

                Log.d("DownloadReportsJson", "downloadJSON: The response code was " + response);

                // Only a 200 response is read. Other codes reach the listener with that code and
                // an empty body.
                if (response == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    InputStreamReader reader = new InputStreamReader(inputStream);
                    BufferedReader buffConn = new BufferedReader(reader);
                    try {
                    char[] buffer = new char[1024];
                    int len;

                    // read until end of content from server
                    while ((len = buffConn.read(buffer)) >= 0) {
                        // read returns -1 only at end of stream, and a zero-length read appends
                        // nothing.
                        if (len > 0) {
                            result.append(String.copyValueOf(buffer, 0, len));
                        }
                    }
                    Log.d("DownloadReportsJson", "finished parsing result");

                    } finally {
                        buffConn.close();
                        connection.disconnect();
                    }
                }
                connection.disconnect();

                responseCode = response;
                errorMessage = null;
                responseBody = result.toString();
            } catch (MalformedURLException e) {
                Log.e("DownloadReportsJson", "downloadJSON: Invalid URL " + e.getMessage());
                responseCode = 0;
                errorMessage = "Invalid URL";
                responseBody = null;
            } catch (IOException e) {
                Log.e("DownloadReportsJson", "downloadJSON: IO Exception reading data (URL). " + e.getMessage());
                e.printStackTrace();
                responseCode = 0;
                errorMessage = "Could not load data. Make sure you are connected to the internet.";
                responseBody = null;
            } catch (Exception e) {
                Log.e("DownloadReportsJson", "" + e.getMessage());
                responseCode = 0;
                errorMessage = e.getMessage();
                responseBody = null;
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // The parameters are URL, user and password in that order, as loadReports passes them.
            fetchReports(strings[0], strings[1], strings[2]);
            return "doInBackground completed. \n";
        }

        @Override
        protected void onPostExecute(String exitCode) {
            Log.d("DownloadReportsJson", "onPostExecute: parameter is " + exitCode);
            // Runs on the UI thread. The listener receives the stored results, and then the fields
            // are cleared.
            listener.onResult(responseCode, errorMessage, responseBody);
            responseCode = -1;
            errorMessage = null;
            responseBody = null;
            super.onPostExecute(exitCode);
        }

        @Override
        protected void onCancelled() {
            Log.d("DownloadReportsJson", "onCancelled happened. Dismissing Dialog...");
            S1();
            super.onCancelled();
        }
    }

    public TrailerReportsDialog() {
    }

    /**
     * Posts a signature JSON body with Basic credentials. The parameters are URL, user, password
     * and body.
     */
    private class AddSignatureTask extends AsyncTask<String, Void, Integer> {
        private SelectionCallback listener;
        private int responseCode;
        private String errorMessage;

        public AddSignatureTask(SelectionCallback listener) {
            this.listener = listener;
        }

        protected Integer postSignature(String... strings) {
            // The return value stays 400 if the request fails before a status arrives. The
            // listener receives responseCode instead, which is 0 on those failures.
            int response = HttpURLConnection.HTTP_BAD_REQUEST;

            try {
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                String encodedLogin = Base64.encodeToString((strings[1] + ":" + strings[2]).getBytes("UTF-8"), Base64.NO_WRAP);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestProperty("Authorization", "Basic " + encodedLogin);

                try {
                    // The body is written and closed before getResponseCode, which sends the
                    // request and waits for the reply.
                    DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                    wr.writeBytes(strings[3]);
                    wr.close();

                    response = connection.getResponseCode();
                } finally {
                    connection.disconnect();
                }

                responseCode = response;
                errorMessage = null;
            } catch (MalformedURLException e) {
                Log.e("AddSignature", "addSignature: Invalid URL " + e.getMessage());
                responseCode = 0;
                errorMessage = "Invalid URL";
            } catch (IOException e) {
                Log.e("AddSignature", "addSignature: IO Exception reading data (URL). " + e.getMessage());
                e.printStackTrace();
                responseCode = 0;
                errorMessage = "IO Exception reading data";
            } catch (Exception e) {
                Log.e("AddSignature", "" + e.getMessage());
                responseCode = 0;
                errorMessage = e.getMessage();
            }
            return response;
        }

        protected void notifyListener(Integer exitCode) {
            // The listener gets responseCode and errorMessage, not the returned Integer.
            listener.onSelected(responseCode, errorMessage);
            responseCode = -1;
            errorMessage = null;
            super.onPostExecute(exitCode);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            return postSignature(strings);
        }

        @Override
        protected void onCancelled() {
            Log.d("AddSignature", "onCancelled happened. Dismissing Dialog...");
            S1();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Integer exitCode) {
            notifyListener(exitCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_trailer_reports, container, false);
        activity = ((MainActivity) r());

        // Reset so that a recreated view starts with the filter panel treated as closed.
        detailsVisible = false;

        // define UI
        reportView = (WebView) v.findViewById(R.id.report_view);
        reportList = (ListView) v.findViewById(R.id.report_list);
        statusText = (TextView) v.findViewById(R.id.status_text);

        // A provisional title; unit mode replaces it below once the trailer ID is known.
        U1().setTitle(forUnit ? "Reports for Unit" : "Reports Needing Signatures");

        // Initialize display and data
        reportView.setVisibility(View.GONE);
        backButton = (Button) v.findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        addSignatureButton = (Button) v.findViewById(R.id.button_add_signature);
        addSignatureButton.setOnClickListener(this);
        downloadButton = (Button) v.findViewById(R.id.button_to_local_copy);
        downloadButton.setOnClickListener(this);
        printButton = (Button) v.findViewById(R.id.button_print_report);
        printButton.setOnClickListener(this);
        detailsToggleButton = (Button) v.findViewById(R.id.btnReportDetails);
        detailsToggleButton.setOnClickListener(this);
        // The report actions stay hidden until a row is opened in the WebView.
        detailsToggleButton.setVisibility(View.GONE);
        addSignatureButton.setVisibility(View.GONE);
        printButton.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);

        filterPanel = (LinearLayout) v.findViewById(R.id.filter_panel);

        if (forUnit) {
            try {
                String trailerId = activity.session.getReport().getVehicle().getTrailerId();
                String carrierName = activity.session.getReport().getCarrier().getCustomer();
                // The carrier name is mapped to an id. buildReportsUrl leaves out the carrier
                // filter when the id is -1.
                long carrier = activity.inspection.getCarrierIdByName(carrierName);

                U1().setTitle("Reports for Unit " + trailerId);

                loadReports(trailerId, carrier);

            } catch (Exception e) {
                e.printStackTrace();
                showStatus("Failed to get trailer ID");
            }
        } else {
            // Feeds the signature config through the same path as a download, so it must hold a
            // "results" array in the download's JSON shape.
            onResult(200, "", activity.inspection.getSignatureConfig().toString());
        }
        return v;
    }

    @Override
    public void onStart() {
        // Stretches the dialog window to full width and to the height of its content.
        WindowManager.LayoutParams params = U1().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        U1().getWindow().setAttributes(params);

        super.onStart();
    }

    @Override
    public void onSelected(int result, String errorMessage) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Empty on purpose.
            }
        });
        if (result == HttpURLConnection.HTTP_OK) {
            alert.setMessage("Signature added.");
            // In signature mode, the signed row is removed from the list and from the inspection's
            // results. The key is the report id that parseReports stores through setDuration.
            if (!forUnit && selectedReport != null) {
                reportAdapter.remove(selectedReport);
                reportAdapter.notifyDataSetChanged();
                activity.inspection.removeResult(selectedReport.getDuration());
            }
        } else {
            alert.setMessage("Failed to add signature: " + errorMessage);
        }
        AlertDialog nagDialog = alert.create();
        nagDialog.show();
    }

    @Override
    public void onResult(int requestCode, String errorMessage, String data) {
        // Any code other than 200, including 0 from a failed task, shows the status code and
        // message instead of a list.
        if (requestCode == HttpURLConnection.HTTP_OK) {
            hideStatus();

            final ArrayList reports = parseReports(data);

            // An empty result still installs an empty adapter below, so the list is cleared.
            if (reports.size() == 0) {
                showStatus("No Reports found for this trailer.");
            }

            // reports is captured by the click handler, so a clicked position maps straight to its
            // EventRecord.
            reportAdapter = new StatusListAdapter(reportList.getContext(), R.layout.list_item_status_row, reports, forUnit);
            reportList.setAdapter(reportAdapter);

            reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView arg0, View arg1, int selectedPos, long arg3) {
                    reportList.setVisibility(View.GONE);
                    reportView.setVisibility(View.VISIBLE);
                    reportView.setBackgroundColor(Color.WHITE);
                    reportView.setInitialScale(90);
                    reportView.getSettings().setBuiltInZoomControls(true);

                    // Get the row selected and the report ID
                    EventRecord row = (EventRecord) reports.get(selectedPos);
                    selectedReport = row;
                    detailsToggleButton.setVisibility(View.VISIBLE);
                    addSignatureButton.setVisibility(View.VISIBLE);
                    printButton.setVisibility(View.VISIBLE);
                    // The local copy is offered for every report kind except "certifier".
                    if (!row.getNote().equals("certifier")) {
                        downloadButton.setVisibility(View.VISIBLE);
                    }

                    reportView.getSettings().setDisplayZoomControls(false);
                    reportView.getSettings().setUseWideViewPort(true);
                    reportView.getSettings().setLoadWithOverviewMode(true);
                    reportView.getSettings().setJavaScriptEnabled(true);

                    // This later call replaces the initial scale of 90 set above.
                    reportView.setInitialScale(1);

                    // Set up the WebViewClient object to prevent WebBrowser from opening the links
                    // found on the page
                    reportView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return super.shouldOverrideUrlLoading(reportView, url);
                        }
                    });

                    // Send the login as a Basic authorization header
                    try {

                        // The report page uses the same unitId:serverHost Basic credentials as the
                        // download task, sent as an extra request header.
                        String authenticate = Base64.encodeToString((activity.unitId + ":" + activity.serverHost)
                                .getBytes("UTF-8"), Base64.NO_WRAP);
                        Map<String, String> map = new HashMap<>();
                        map.put("Authorization", "Basic " + authenticate);
                        // getDuration holds the report's server id, filled from the JSON "id"
                        // field in parseReports.
                        selectedReportId = row.getDuration();

                        // Example: report id 42 gives
                        // "/report?id=42&no-background-color=true&mobile-pdf=true" before it is
                        // passed to buildServerUrl.
                        String url = "/report?id=" + selectedReportId + "&no-background-color=true&mobile-pdf=true";
                        reportView.loadUrl(activity.buildServerUrl(url, true), map);
                    } catch (UnsupportedEncodingException e) {
                        showStatus("Error Downloading. \nThe Character Encoding is not supported.");
                    } catch (Exception e) {
                        showStatus(e.getMessage());
                    }
                }
            });
        } else {
            showStatus("Could not download trailer's reports\n" +
                    " status code: " + requestCode + "\n" +
                    (errorMessage == null ? "" : errorMessage)
            );
        }
        Log.d("TrailerReportsDialog", "reportDownloadFinished! " + data);
    }

    private String buildReportsUrl(String trailerId, long carrierId) {
        String apiPath = "";
        String baseUrl = activity.buildServerUrl(apiPath, false);

        // A builder holding only query parameters builds to "?search_query=...&...", with each
        // value percent-encoded, so appending it to baseUrl adds a query string. For example,
        // trailer id "T 1" becomes "T%201". One response is capped at 1000 reports, newest first.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("search_query", trailerId)
                .appendQueryParameter("search_field", "trailer_id")
                .appendQueryParameter("road_ready_status", "all")
                .appendQueryParameter("report_kind", "all")
                .appendQueryParameter("match_type", "verbatim")
                .appendQueryParameter("sort_by", "date")
                .appendQueryParameter("result_format", "json")
                .appendQueryParameter("results_per_page", "1000")
                .appendQueryParameter("sort_direction", "desc");


        // A value of -1 leaves out the carrier filter, so reports from every carrier are searched.
        if (carrierId != -1) {
            builder.appendQueryParameter("carrier_id", String.valueOf(carrierId));
        }
        return baseUrl + builder.build().toString();
    }

    /**
     * Parses a string of JSON data into a list of EventRecord objects.
     *
     * @param reportsJson The JSON string to parse.
     * @return A list of EventRecord objects; holds the entries read so far if parsing failed.
     */
    private ArrayList parseReports(String reportsJson) {
        ArrayList reports = new ArrayList();
        try {
            // A missing "results" array throws here and yields an empty list.
            JSONObject jsonObject = new JSONObject(reportsJson);
            JSONArray reportArray = jsonObject.getJSONArray("results");
            for (int i = 0; i < reportArray.length(); i++) {
                EventRecord report = new EventRecord();
                JSONObject reportObject = reportArray.getJSONObject(i);

                String end_time = reportObject.getString("end_time");
                Calendar cal = parseDate(end_time);

                report.setDate(cal);
                // The field mapping is: user_id to timestamp, id to duration, inspection_kind_name
                // to note and trailer_id to title. done is true only for status "OOS".
                report.setTimestamp(reportObject.getLong("user_id"));
                report.setDuration(reportObject.getLong("id"));
                report.setNote(reportObject.getString("inspection_kind_name"));
                report.setTitle(reportObject.getString("trailer_id"));
                report.setDone(reportObject.getString("status").equals("OOS"));

                reports.add(report);
            }
        } catch (ParseException | JSONException e) {
            e.printStackTrace();
        }
        return reports;
    }

    public void loadReports(String trailerId, long carrier) {
        // Download the trailer's reports in the background, passing in login info

        String unitId = activity.unitId;
        // unitId and serverHost are sent as the user and password of the Basic login.
        String tenant = activity.serverHost;
        String url = buildReportsUrl(trailerId, carrier);

        Log.d("TrailerReportsDialog", url);

        new ReportsDownloadTask(this).execute(url, unitId, tenant);

    }

    /**
     * Picks a pattern by length: 16 characters means "MM-dd-yyyy HH:mm", 10 means "yyyy-MM-dd",
     * and anything else "yyyy-MM-dd HH:mm:ss". A value that does not fit its pattern throws
     * ParseException, and parsing uses the default time zone.
     */
    public static Calendar parseDate(String date) throws ParseException {
        long milliseconds;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (date.length() == "mm-dd-yyyy hh:mm".length()) {
            format = new SimpleDateFormat("MM-dd-yyyy HH:mm");
        } else if (date.length() == "yyyy-mm-dd".length()) {
            format = new SimpleDateFormat("yyyy-MM-dd");
        }
        milliseconds = format.parse(date).getTime();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);

        return cal;
    }

    private void showStatus(String message) {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(message);
    }

    private void hideStatus() {
        statusText.setVisibility(View.GONE);
        statusText.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                // Clearing the id turns off signature and local copy until another row is opened.
                selectedReportId = 0;
                // From an open report, back returns to the list and keeps the dialog. From the
                // list it falls through to S1().
                if (reportView.getVisibility() == View.VISIBLE) {
                    reportView.setVisibility(View.GONE);
                    reportList.setVisibility(View.VISIBLE);

                    downloadButton.setVisibility(View.GONE);
                    addSignatureButton.setVisibility(View.GONE);
                    detailsToggleButton.setVisibility(View.GONE);
                    printButton.setVisibility(View.GONE);
                    return;
                }
                break;
            case R.id.btnReportDetails:
                // Toggles the filter panel, and dims the button to 0.6 alpha while the panel is
                // open.
                if (detailsVisible) {
                    detailsVisible = false;
                    filterPanel.setVisibility(View.GONE);
                    detailsToggleButton.setAlpha(1f);
                } else {
                    detailsVisible = true;
                    filterPanel.setVisibility(View.VISIBLE);
                    detailsToggleButton.setAlpha(0.6f);
                }

                return;
            case R.id.button_print_report:
                String jobName = String.format(Locale.getDefault(), "%s %s %s",
                        selectedReport.getTitle(),
                        selectedReport.getNote(),
                        selectedReport.formatDate()
                );

                String timestamp = String.valueOf(System.currentTimeMillis());
                // Example: a millisecond clock ending in 12345 gives "Inspection Report12345".
                String reportName = "Inspection Report" + timestamp.substring(timestamp.length() - 5);

                PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
                // Prints what the WebView currently holds, so the output follows whatever report
                // page was loaded.
                PrintDocumentAdapter printAdapter = reportView.createPrintDocumentAdapter(jobName);
                PrintAttributes attrs = new PrintAttributes.Builder().build();

                printManager.print(reportName, printAdapter, attrs);
                return;
            case R.id.button_add_signature:
                if (selectedReportId > 0) {
                    S1();
                    // Captured before the dialog call, so the callback uses the id of the report
                    // open at this moment.
                    final long rId = selectedReportId;
                    final TrailerReportsDialog fragRef = this;
                    ((MainActivity) r()).showSignatureDialog(false, (signature) -> {
                        fragRef.addSignature(rId, signature);
                    });
                }
                return;
            case R.id.button_to_local_copy:
                if (selectedReportId > 0) {
                    // View mode 1 is required before loading, and switchMode is called only when
                    // another mode is active.
                    boolean inspectionMode = (activity.getViewMode() == 1);
                    if (!inspectionMode) {
                        activity.switchMode();
                    }
                    activity.loadRawInspection(selectedReportId);
                }
                break;
            default:
                return;
        }
        // Reached from back on the list, and from the local-copy case whether or not an id was
        // set.
        S1();
    }

    private void addSignature(long id, LightReport signature) {
        final String user = activity.unitId;
        final String pass = activity.serverHost;

        String address = activity.buildServerUrl("report-signature-api", false);
        Log.d("TrailerReportsDialog", address);

        final AsyncTask<String, Void, Integer> dataUploadTask = new AddSignatureTask(this);

        try {
            // toString(0) gives compact JSON. The task posts it to report-signature-api and
            // reports back through onSelected.
            dataUploadTask.execute(address, user, pass, signature.toSignatureJson(id).toString(0));
        } catch (JSONException e) {
            // The signature JSON could not be built; nothing is sent.
        }
    }

    /**
     * Must be called before the view is created, because onCreateView reads forUnit to pick the
     * mode and title.
     */
    public void setForUnit(boolean forUnit) {
        this.forUnit = forUnit;
    }

}
