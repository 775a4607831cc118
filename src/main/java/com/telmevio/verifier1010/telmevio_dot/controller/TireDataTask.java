/*
 * Fetches tire identification data in the background and applies it to the session's axle sets on
 * the UI thread. doInBackground makes an authenticated GET, caps the body at 1024 bytes, parses it
 * as a JSON array into tireData, and returns the status or -1. onPostExecute matches each entry to
 * a tire by position code and fills in id, manufacturer and the optional DOT code. Any result
 * other than a parsed 200 flags the axle sets instead.
 */
package com.telmevio.verifier1010.telmevio_dot.controller;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.inspection.AxleSet;
import app.inspection.TireReading;
import network.ConnectivityHelper;

public class TireDataTask extends AsyncTask<String, Void, Integer> {
    private MainActivity activity;
    private JSONArray tireData;
    private int responseCode;
    private String errorDescription;

    TireDataTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(String... params) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        byte[] buffer;
        String auth;

        responseCode = -1;

        if(ConnectivityHelper.getConnectionStatus(activity).equalsIgnoreCase("CONNECTED")) {
            try {
                //Authenticate to server
                auth = new String(Base64.encodeToString((params[1] + ":" + params[2]).getBytes("UTF-8"), Base64.NO_WRAP));
                // setFollowRedirects is static, so it turns off redirect following for every
                // HttpURLConnection the process creates afterwards, not only this one.
                HttpURLConnection.setFollowRedirects(false);
                connection = (HttpURLConnection) new URL(params[0]).openConnection();

                //Do not cache, fetch latest
                connection.setUseCaches(false);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Authorization","Basic " + auth);
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);

                //Read response
                responseCode = connection.getResponseCode();
                errorDescription = connection.getHeaderField("X-Error-Description");
                if (responseCode == 200) {
                    buffer = new byte[1024];
                    inputStream = connection.getInputStream();
                    // The read stops once the 1024-byte buffer is full, so any body of 1024 bytes
                    // or more becomes 413 and is never parsed; a 300-byte body is parsed, a
                    // 1024-byte one is not.
                    int total = 0, count;
                    while (total < buffer.length && (count = inputStream.read(buffer, total, buffer.length - total)) != -1) total += count;
                    //Ensure response isn't too long
                    if(total >= 1024 ) responseCode = 413;
                    else
                        try {
                            // Malformed JSON is ignored and leaves tireData unset, so
                            // onPostExecute treats the result as a failure.
                            tireData = new JSONArray(new String(buffer, 0, total, "UTF-8"));
                        } catch (JSONException ignored) {}
                    inputStream.close();
                }
                connection.disconnect();
            } catch (SocketTimeoutException | ConnectException e) {
                Log.e("GetTireData", "doInBackground: ", e);
            } catch (IOException|ClassCastException e) {
                Log.e("GetTireData", "doInBackground: ", e);
            } finally {
                if (inputStream != null) try { inputStream.close(); } catch (IOException ignored) {}
                if (connection != null) connection.disconnect();
            }
        }
        return responseCode;
    }

    protected void onPostExecute(Integer result){
        //Abort if the activity was closed
        if(activity.isFinishing()) return;

        JSONObject tData;
        TireReading tReading;
        AxleSet primaryAxles, secondaryAxles;
        boolean centerEnabled = activity.session.getReport().getVehicle().getTrunnionAxles();

        primaryAxles = activity.session.getReport().getReporter();
        secondaryAxles = activity.session.getReport().getAltReporter();

        //Set id and mfg from response data
        if(result == 200 && tireData != null) {
            try {
                for(int i = 0; i < tireData.length(); i++) {
                    // A RuntimeException skips just its entry. A JSONException from a missing
                    // "pos", "id" or "mfg" reaches the outer catch and stops the remaining
                    // entries, and the id may already be set when "mfg" is missing.
                    try {
                        tData = tireData.getJSONObject(i);
                        tReading = primaryAxles.findTireByCode(
                                tData.getString("pos")
                        );
                        // The secondary set is searched only when the vehicle has trunnion axles
                        // and the primary set had no tire with that code.
                        if(tReading == null && centerEnabled) {
                            tReading = secondaryAxles.findTireByCode(
                                    tData.getString("pos")
                            );
                        }
                        if(tReading != null) {
                            tReading.setTireId(tData.getString("id"));
                            tReading.setManufacturer(
                                    tData.getString("mfg"));
                            if(tData.has("dot")) tReading.setDotCode(tData.getString("dot"));
                        }
                    } catch (RuntimeException e) {
                        continue;
                    }
                }
            } catch (JSONException e) {
                Log.e("GetTireData", "onPostExecute",e);
            }
        } else {
            // This branch runs for non-200 codes, the 413 size cap, -1, and a 200 whose body did
            // not parse.
            primaryAxles.setFlagged(true);
            if(centerEnabled) secondaryAxles.setFlagged(true);
        }
    }

}
