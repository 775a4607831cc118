package com.telmevio.verifier1010.telmevio_dot.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.CloudServer;

/**
 * Starts the server stand-in on a fresh data folder that holds the test account, and points the app's server settings
 * at this machine (127.0.0.1:8443).
 */
final class LocalServer {
    static final String USER = "inspector";
    static final String PASSWORD = "secret1";

    static File start(boolean paid) throws Exception {
        File dir = new File("target/cloud-server");
        delete(dir);
        CloudServer.start(dir);
        CloudServer.saveAccount(new JSONObject(new String(LocalServer.class.getResourceAsStream("/server/account.json").readAllBytes(),
                StandardCharsets.UTF_8)));
        if (paid) {
            CloudServer.setSubscription(USER, 5, false, true);
        }
        Context c = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString(c.getString(R.string.pref_key_server_address), "127.0.0.1")
                .putInt(c.getString(R.string.pref_key_server_port), 8443).putString(c.getString(R.string.sitePref), USER).commit();
        return dir;
    }

    /** MainActivity logged in through its start dialog; returns once the login has an outcome. */
    static MainActivity login(String password) throws Exception {
        MainActivity activity = atLoginDialog();
        View root = activity.Q().f0(activity.getString(2131886935)).b0();
        ((EditText) root.findViewById(R.id.seatNumberTextView)).setText(USER);
        ((EditText) root.findViewById(R.id.noteInput)).setText(password);
        root.findViewById(R.id.noButton).performClick();
        await(() -> activity.sessionActive || activity.alertShowing);
        return activity;
    }

    /** MainActivity as it starts (Bluetooth on, the permissions it asks for granted), its login dialog shown. */
    static MainActivity atLoginDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showStartDialog();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (background tasks and the server work on their own threads). */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        f.delete();
    }
}
