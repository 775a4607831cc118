/*
 * Reads and writes the server host in the app's default SharedPreferences under a key taken from a
 * string resource. The instance fields hold per-server settings, starting disabled with an empty
 * token.
 */
package app.inspection;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

public class ServerSettings {
    public String name;
    public boolean enabled = false;
    public long lastModified;
    public long lastSync;
    public int port;
    public String token = "";

    /**
     * Returns "portal.example" when no host has been stored yet.
     */
    public static String getServerHost(MainActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString(activity.getString(2131886413), "portal.example");
    }

    private static void saveServerHost(MainActivity activity, String value) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        prefs.putString(activity.getString(2131886413), value);
        prefs.commit();
    }

    // switches between the production and the test host
    public static void toggleServerHost(MainActivity activity) {
        // Any stored value other than "portal.example", including a custom host, switches back to
        // "portal.example".
        saveServerHost(activity, getServerHost(activity).equals("portal.example") ? "test.portal.example" : "portal.example");
    }
}
