/*
 * Downloads one page of the server data file with HTTP Basic auth on a background thread, writes
 * it to cloud_cache in the given directory, then has activity.inspection load that cache and
 * reports progress text to an optional SplashFragment. On the UI thread, onPostExecute then does
 * one of three things. It restarts from page 1 when the subscriber changed, requests the next page
 * when any table came back full, or finishes the run. Finishing means showing an error, trying an
 * offline login, or marking the app online and saving sync times. State is shared with
 * MainActivity through alertShowing, sessionActive and resultMessage, and each later page runs as
 * a new task instance.
 */
package com.telmevio.verifier1010.telmevio_dot.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.models.LCRoomDatabase.LCRoomDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.function.Function;

import org.json.JSONObject;

import app.dialogs.RateAppFragment;
import app.dialogs.TextDisplayFragment;
import app.dialogs.SplashFragment;

import app.inspection.ui.InspectionFragment;

import network.ConnectivityHelper;

import app.inspection.ServerSettings;

/**
 * The seven String parameters are, in order: base URL, user name, password, the text "true" for a
 * new user, start date or null, page size and page number. The Integer result is the HTTP status
 * or a negative sentinel.
 */
public class CacheUpdateTask extends AsyncTask<String,Integer,Integer> {

    private MainActivity activity;
    private SplashFragment progressListener;
    private File cacheDir;
    private int responseCode;
    /**
     * Holds the X-Error-Description header of the last response; onPostExecute compares it with
     * "expired-subscription" to pick the 401 message.
     */
    private String errorDescription;
    /**
     * These request values are kept so that onPostExecute can reissue the same request for the
     * next page or for a restart.
     */
    private String username;
    private String password;
    private String baseUrl;
    private String startDate;
    /**
     * Stays 10000 when the task never reaches the parse of params[5], for example when offline,
     * and that value then drives the full-page test in onPostExecute.
     */
    private int resultsPerPage = 10000;
    private int pageNumber;
    private boolean isNewUser;
    /**
     * Reset to empty for each 200 or 203 response, but filled with body text only for 203.
     */
    private String cacheContent;
    /**
     * The connection status text; it is appended to the no-connection message in onPostExecute.
     */
    private String networkState;
    /**
     * Set when page 1 reports a new subscriber id; it tells onPostExecute to restart from page 1
     * instead of paging or finishing.
     */
    private boolean retryPending = false;


    /**
     * Package-private; onPostExecute builds the follow-up instances with activity.getFilesDir() as
     * the directory.
     */
    CacheUpdateTask(MainActivity activity, File cacheDir) {
        this.activity = activity;
        this.cacheDir = cacheDir;
    }


    /**
     * Optional; while it is null, status texts are dropped. onPostExecute hands the same listener
     * on to each follow-up task.
     */
    public void setProgressListener(SplashFragment progressListener) {
        this.progressListener = progressListener;
    }


    // Stores a changed subscriber ID (first page only) and clears the local cache if one exists
    private boolean checkSubscriberChanged(HttpURLConnection urlConnection, int page) {
        // Only the headers of the first page are checked, so later pages of a run never trigger a
        // restart.
        if (page != 1) {
            return false;
        }
        // A missing header reads as 0, and a non-positive id never counts as a change. Example:
        // nothing is saved (0) and the header says 57, so 57 is stored and true is returned. The
        // restarted page 1 then sees 57 == 57 and returns false.
        int subscriberId = urlConnection.getHeaderFieldInt("subscriber_id", 0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        long savedId = prefs.getLong("shared_pref_subscriber_id", 0L);
        if (subscriberId > 0 && savedId != subscriberId) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("shared_pref_subscriber_id", subscriberId);
            LCRoomDatabase store = activity.database;
            if (store != null) {
                store.f();
                // The DBLastUpdate key is dropped only when a database is present; the new id is
                // saved either way.
                editor.remove("DBLastUpdate");
            }
            editor.apply();
            return true;
        }
        return false;
    }


    /**
     * Returns Void, always null, so that this::publishStatus fits the Function<String, Void> taken
     * by loadCacheWithListener. The text is posted to the UI thread because doInBackground runs
     * off it.
     */
    private Void publishStatus(final String status) {
        if (progressListener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressListener.updateStatusText(status);
                }
            });
        }
        return null;
    }


    /**
     * Each digest byte becomes two lowercase hex digits. Masking with 0xff stops a byte of -1
     * turning into "ffffffff", and 0x0a gives "a", padded to "0a". The result is 64 characters,
     * and any failure is rethrown unchecked.
     */
    private String sha256Hex(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                String digits = Integer.toHexString(hash[i] & 0xff);
                if (digits.length() == 1) {
                    hex.append('0');
                }
                hex.append(digits);
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Allows only one dialog at a time through activity.alertShowing, which is set here and
     * cleared by the OK button. While it is set, further messages are dropped, and after OK the
     * start dialog opens if no session is active.
     */
    private void showErrorDialog(String msg) {
        if (!activity.alertShowing) {
            AlertDialog dlg = null;
            try {
                // If building fails, dlg stays null: nothing is shown and alertShowing is left
                // unchanged.
                dlg = new AlertDialog.Builder(activity).create();
            } catch (NullPointerException npe) {}
            if (dlg != null) {
                activity.alertShowing = true;
                dlg.setTitle(R.string.message);
                dlg.setMessage(msg);
                dlg.setCancelable(false);
                dlg.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                            activity.alertShowing = false;
                            if (!activity.sessionActive) {
                                activity.showStartDialog();
                            }
                        } catch (IllegalStateException ignore) {}
                    }
                });
                try {
                    dlg.show();
                } catch (IllegalStateException | WindowManager.BadTokenException ignore) {}
            }
        }
    }


    @Override
    protected Integer doInBackground(String[] params) {
        // -1 means there was no connection. -2 means the request failed before any HTTP status
        // arrived. An I/O failure after the status is read also reports -2.
        responseCode = -1;
        // Any status other than CONNECTED skips the request and keeps -1, but the saved cache is
        // still loaded below.
        if ((networkState = ConnectivityHelper.getConnectionStatus(activity)).equalsIgnoreCase("CONNECTED")) {
            responseCode = -2;
            try {
                username = params[1];
                password = params[2];
                // Only the exact text "true" marks a new user.
                isNewUser = params[3].equals("true");
                String authEncoded = Base64.encodeToString((username + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP);
                publishStatus("Waiting For Data File...");
                startDate = params[4];
                baseUrl = params[0];
                // Options are appended with '&', so baseUrl must already carry a query. Example:
                // base "…?k=v", no start date, page size 500, page 3 gives
                // "…?k=v&results_per_page=500&page_number=3". An empty start date still appends
                // "&start_date=".
                String url = startDate != null ? baseUrl + "&start_date=" + startDate : baseUrl;
                resultsPerPage = Integer.parseInt(params[5]);
                pageNumber = Integer.parseInt(params[6]);
                url = url + "&results_per_page=" + resultsPerPage;
                url = url + "&page_number=" + pageNumber;

                // This setting is static and applies to every HttpURLConnection in the process, so
                // a 3xx comes back as the status and takes the failure path.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Authorization", "Basic " + authEncoded);
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);

                responseCode = urlConnection.getResponseCode();
                errorDescription = urlConnection.getHeaderField("X-Error-Description");
                urlConnection.getHeaderFieldInt("Content-Length", 150000);

                // Only 200 and 203 read the body; any other status goes straight to disconnect,
                // and responseCode is kept for onPostExecute.
                if (responseCode == 200 || responseCode == 203) {
                    retryPending = false;
                    if (checkSubscriberChanged(urlConnection, pageNumber)) {
                        retryPending = true;
                        // This returns early, skipping the import below after disconnecting.
                        // onPostExecute then starts again from page 1.
                        urlConnection.disconnect();
                        return responseCode;
                    }
                    cacheContent = "";
                    byte[] buffer = new byte[1024];
                    InputStream in = urlConnection.getInputStream();
                    // The body always goes to cloud_cache.tmp first, and only a complete 200
                    // download is renamed over cloud_cache, so a download that fails midway leaves
                    // the previous cache in place.
                    FileOutputStream out = new FileOutputStream(cacheDir.getAbsolutePath() + "/cloud_cache.tmp");
                    try {
                    int total = 0;
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        total += read;
                        // Reports only when the running total lands exactly on a multiple of 4096.
                        // Four full 1024-byte reads give "Received 4096 bytes", but a short read
                        // shifts the total and can skip later reports.
                        if (total % 4096 == 0) {
                            publishStatus(String.format("Received %d bytes", Integer.valueOf(total)));
                        }
                        out.write(buffer, 0, read);
                        // A 203 body is also kept as text in cacheContent, and its file is left as
                        // cloud_cache.tmp because only 200 renames it.
                        if (responseCode == 203) {
                            cacheContent = cacheContent + new String(buffer, 0, read);
                        }
                    }
                    } finally {
                    out.close();
                    in.close();
                    }
                    if (responseCode == 200) {
                        // Replace the previous cache with the downloaded file
                        File cache = new File(cacheDir.getAbsolutePath() + "/cloud_cache");
                        if (cache.exists()) {
                            cache.delete();
                        }
                        new File(cacheDir.getAbsolutePath() + "/cloud_cache.tmp").renameTo(cache);
                    }
                }
                urlConnection.disconnect();
            } catch (IOException | ClassCastException e) {
                Log.e("CacheUpdate", "doInBackground: ", e);
                responseCode = -2;
            } catch (Exception ignore) {}
        }
        // Runs for every outcome, including offline, so the app keeps working from the last saved
        // cloud_cache.
        publishStatus("Processing File...");
        String lastUpdate = activity.inspection.loadCacheWithListener((Function<String, Void>) this::publishStatus);
        int rc = responseCode;
        // Only a successful first page stores the loader's returned text; the success branch of
        // onPostExecute later saves it under DBLastUpdate.
        if ((rc == 200 || rc == 203) && pageNumber == 1) {
            activity.resultMessage = lastUpdate;
        }
        return rc;
    }


    @Override
    protected void onCancelled(Integer result) {
        super.onCancelled(result);
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    @Override
    protected void onPostExecute(Integer result) {
        // Once the activity is finishing, nothing more happens, and no further page is requested.
        if (activity.isFinishing()) {
            return;
        }
        // The online flag is cleared on every run and set again only on the success branch.
        activity.setOnline(false);
        // An AsyncTask runs once, so each next page or restart needs a fresh task, and it keeps
        // the same progress listener.
        CacheUpdateTask nextTask = new CacheUpdateTask(activity, activity.getFilesDir());
        nextTask.setProgressListener(progressListener);
        if (retryPending) {
            retryPending = false;
            // The restart sends "true" as the new-user flag and an empty start date, so the whole
            // data set is fetched again from page 1.
            nextTask.execute(new String[]{baseUrl, username, password, "true", "", String.valueOf(resultsPerPage), "1"});
            return;
        }

        // A full page in any table means more pages are waiting
        if (activity.inspection.getCarrierCount() != resultsPerPage && activity.inspection.getWorkOrderCount() != resultsPerPage
                && activity.inspection.getInspectionCount() != resultsPerPage && activity.inspection.getUserCount() != resultsPerPage
                && activity.inspection.getTrailerCount() != resultsPerPage && activity.inspection.getOptionEntryCount() != resultsPerPage) {
            // Reached only when no table count equals the page size. Example with page size 10000:
            // 10000 work orders skip this block and request page 2 at the end, while 9999 land
            // here.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            JSONObject pendingSignatures;
            // Captured before the result is handled, and only for an existing user with a loaded
            // cache; otherwise it is null.
            if (!isNewUser && activity.inspection.isCacheLoaded()) {
                pendingSignatures = activity.inspection.getSignatureConfig();
            } else {
                pendingSignatures = null;
            }

            if (result.intValue() != 200 && result.intValue() != 203) {
                activity.sessionActive = false;
                // A 209 shows its own message and then continues as a 401 for the checks below.
                if (result.intValue() == 209) {
                    showErrorDialog(activity.getString(2131886406));
                    result = 401;
                } else if (result.intValue() == 401) {
                    // An expired subscription is recognised only by this exact header text.
                    if (errorDescription != null && errorDescription.equals("expired-subscription")) {
                        showErrorDialog(activity.getString(2131886380));
                    } else {
                        if (progressListener != null && progressListener.U1().isShowing()) {
                            progressListener.S1();
                        }
                        showErrorDialog(activity.getString(2131886244));
                    }
                } else if (activity.inspection.isCacheLoaded() && activity.unitId != null && activity.unitId.length() > 0) {
                    // Offline login against the locally stored password hash
                    int userId = activity.inspection.selectCarrier(activity.unitId);
                    // Needs a positive id from selectCarrier. The SHA-256 hex of serverHost
                    // followed by getItemCodeAt(userId) must equal getItemNameAt(userId). A match
                    // opens the session even though the request failed, and a mismatch is treated
                    // as 401.
                    if (userId > 0 && sha256Hex(activity.serverHost + activity.inspection.getItemCodeAt(userId)).equals(activity.inspection.getItemNameAt(userId))) {
                        activity.sessionActive = true;
                    } else {
                        showErrorDialog(activity.getString(2131886197));
                        result = 401;
                    }
                } else {
                    String message;
                    // Only -1, meaning no connection, adds the network state. Other codes, such as
                    // -2 or an unexpected status, get the generic message.
                    if (result.intValue() == -1) {
                        message = activity.getString(2131886771) + "\n\n" + networkState;
                    } else {
                        message = activity.getString(2131886245);
                    }
                    showErrorDialog(message);
                }
            } else if (!activity.inspection.isAuthorizedForSubLevel()) {
                activity.sessionActive = false;
                showErrorDialog(activity.getString(2131887046));
            } else {
                activity.setOnline(true);
                activity.inspection.pruneInspections();
                // DBLastUpdate gets the text that page 1 stored, last_connect gets the current
                // time, and resultMessage is cleared.
                editor.putString("DBLastUpdate", activity.resultMessage);
                editor.putLong("last_connect", System.currentTimeMillis());
                editor.apply();
                activity.resultMessage = null;
                // showConfirmPending is set when the loaded cache has a signature config and
                // either the user is new, no session is active yet, or nothing was captured in
                // pendingSignatures.
                if (activity.inspection.isCacheLoaded() && activity.inspection.getSignatureConfig() != null
                        && (isNewUser || !activity.sessionActive || pendingSignatures == null)) {
                    activity.showConfirmPending = true;
                    Log.d("onPostExecute", "RDL: bNewUser = " + isNewUser + ", bLoggedIn = " + activity.sessionActive
                            + ", sigsPending is " + (pendingSignatures == null ? "null" : "not null"));
                }
                if (!activity.sessionActive) {
                    try {
                        // The toast appears only when the session opens. If the window token is
                        // gone, the method returns before marking the session active and skips
                        // everything below.
                        Toast.makeText(activity, 2131886183, Toast.LENGTH_LONG).show();
                    } catch (WindowManager.BadTokenException bte) {
                        return;
                    }
                    activity.sessionActive = true;
                }
            }

            if (result.intValue() != 200 && result.intValue() != 203) {
                ServerSettings settings = activity.loadPreferences();
                // 259200000 ms is three days. A lastSync of 0 never warns.
                if (settings.lastSync > 0L && System.currentTimeMillis() - settings.lastSync > 259200000L) {
                    showErrorDialog(activity.getString(2131886307));
                }
            } else {
                if (activity.inspection.isCacheLoaded()) {
                    if (activity.inspection.getProducts() > 0) {
                        // Example: getProducts() is 5 and dailyCount is 3, so due is 2. A reminder
                        // for 2 then opens once more than 86400000 ms (one day) has passed since
                        // settings.lastModified.
                        int due = activity.inspection.getProducts() - activity.dailyCount;
                        if (due > 0) {
                            ServerSettings settings = activity.loadPreferences();
                            if (System.currentTimeMillis() - settings.lastModified > 86400000L) {
                                RateAppFragment reminder = new RateAppFragment();
                                reminder.setAttempts(due);
                                reminder.show(activity.getSupportFragmentManager(), activity.getString(2131887051));
                                editor.putLong("last_reminder", System.currentTimeMillis());
                                editor.apply();
                            }
                        }
                    }
                    activity.updateActionBar();
                    if (activity.pendingNotice) {
                        new TextDisplayFragment().show(activity.getSupportFragmentManager(), activity.getString(2131886363));
                        activity.pendingNotice = false;
                    }
                }
                // Only when reportManager is at position 0 is the current screen cast to
                // InspectionFragment and refreshed.
                if (activity.reportManager.getPosition() == 0) {
                    ((InspectionFragment) activity.reportManager.getCurrentScreen()).refresh();
                }
                activity.synch(false, false);
                activity.invalidateOptionsMenu();
            }
            if (activity.sessionActive) {
                // Dialogs close only when a session exists, whether it came from the server or
                // from the offline check.
                activity.closeDialogs();
            }
            return;
        }
        // The next page keeps the original start date but always sends "true" as the new-user
        // flag.
        pageNumber++;
        nextTask.execute(new String[]{baseUrl, username, password, "true", startDate, String.valueOf(resultsPerPage), String.valueOf(pageNumber)});
    }

}
