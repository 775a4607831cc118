package network;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the request for the user manual (manual.pdf) on the server named in the app's server
 * settings. A non-empty etag is sent as If-None-Match, so an unchanged manual answers 304. No
 * connection (null) when the URL cannot be opened.
 */
public class ManualDownloader {

    public static HttpURLConnection openConnection(String etag) {
        Context context = ActivityThread.currentApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String host = prefs.getString(context.getString(2131886413), "portal.example");
        int port = prefs.getInt(context.getString(2131886829), 443);
        String address = port != 443 ? host + ":" + port : host;
        String url = String.format(context.getString(2131886280), port != 443 && port != 8443 ? "http" : "https",
                address, "manual.pdf");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            if (etag != null && etag.length() > 0) {
                connection.setRequestProperty("If-None-Match", etag);
            }
            return connection;
        } catch (IOException e) {
            // the caller's request then fails inside its own try and leaves the manual as it is
            return null;
        }
    }
}
