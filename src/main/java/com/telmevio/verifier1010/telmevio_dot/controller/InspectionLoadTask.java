/*
 * Fetches one inspection as JSON with an HTTP Basic-auth GET on a background thread and hands it
 * to the UI thread. There, a 200 result loads it into activity.session and starts a new
 * inspection, while any other outcome shows a generic error dialog. doInBackground delegates to
 * fetchInspection, and onPostExecute delegates to handleResult. The two share responseCode and
 * inspectionJson.
 */
package com.telmevio.verifier1010.telmevio_dot.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import network.ConnectivityHelper;

public class InspectionLoadTask extends AsyncTask<String, Integer, Integer>
{

    private MainActivity activity;

    /**
     * Holds -1 both for no connection and for every caught failure, so handleResult cannot tell
     * them apart from each other.
     */
    private int responseCode;

    private String errorDescription;

    /**
     * Set only when a 200 body parses; handleResult reads it only for a 200 result.
     */
    private JSONObject inspectionJson = null;

    /**
     * Unlike the dialog in CacheUpdateTask, this one has no alertShowing guard, so each failure
     * shows its own dialog.
     */
    private void showErrorDialog(String msg)
    {
        AlertDialog dlg = null;
        try {
            dlg = new AlertDialog.Builder(activity).create();
        }
        catch (NullPointerException npe) {}
        if (dlg != null) {
            dlg.setTitle(R.string.message);
            dlg.setMessage(msg);
            dlg.setCancelable(false);
            dlg.setButton(DialogInterface.BUTTON_NEUTRAL,  activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        dialog.dismiss();
                    }
                    catch (IllegalStateException ignore) {}
                }} );
            try {
                dlg.show();
            }
            catch (IllegalStateException ignore) {}
        }
    }


    protected Integer fetchInspection(String ... params)
    {
        responseCode = -1;
        if (ConnectivityHelper.getConnectionStatus(activity).equalsIgnoreCase("CONNECTED"))
        {
            HttpURLConnection urlConnection = null;
            try
            {
                // params[0] is the URL, and params[1] and params[2] are the user name and password
                // joined as "user:password" for the Basic header.
                String authorization = params[1] + ":" + params[2];
                byte[] authorizationBytes = authorization.getBytes("UTF-8");
                String authEncoded = Base64.encodeToString(authorizationBytes, Base64.NO_WRAP);

                // This setting is static and affects every HttpURLConnection in the process, so a
                // redirect comes back as a non-200 status.
                HttpURLConnection.setFollowRedirects(false);
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Authorization", "Basic " + authEncoded);
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);

                responseCode = urlConnection.getResponseCode();
                errorDescription = urlConnection.getHeaderField("X-Error-Description");

                // Only a 200 reads the body; other statuses are returned as received.
                if (responseCode == 200) {
                    InputStream in = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    // available() only sizes the builder's starting capacity; the loop below reads
                    // the whole stream.
                    StringBuilder sb = new StringBuilder(in.available());
                    String line;
                    // readLine drops line breaks. JSON allows no raw line breaks inside strings,
                    // so the joined text parses the same.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    in.close();
                    inspectionJson = new JSONObject(sb.toString());
                }
            }
            catch (IOException ioe) { responseCode = -1; }
            catch (ClassCastException cce) { responseCode = -1; }
            catch (JSONException je) { responseCode = -1; }
            finally {
                // Disconnects once a connection was opened, whether the request succeeded or
                // failed.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        try {
            // Delays every result by 400 ms, including when offline.
            Thread.sleep(400);
        }
        catch (Exception ignore) {}

        return responseCode;
    }


    protected void handleResult(Integer result)
    {
        // Nothing happens once the activity is finishing.
        if (!activity.isFinishing()) {
            if (result == 200) {
                // The content is loaded into the session before startNewInspection runs, so the
                // new inspection starts from the fetched data.
                activity.session.loadInspectionContent(inspectionJson, activity);
                activity.startNewInspection();
            }
            else {
                showErrorDialog("Failed to load inspection!  Make sure you have internet access.");
            }
        }
    }


    /**
     * Package-private; one instance runs once, as AsyncTask requires.
     */
    InspectionLoadTask(MainActivity activity)
    {
        this.activity = activity;
    }


    @Override
    protected Integer doInBackground(String[] params)
    {
        return fetchInspection(params);
    }


    @Override
    protected void onPostExecute(Integer result)
    {
        handleResult(result);
    }
}
