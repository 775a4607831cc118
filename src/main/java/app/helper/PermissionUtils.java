/*
 * Counts, per permission, how many separate times the user denied it, storing each count in shared
 * preferences under a key prefixed with "PERMISSIONCOUNTKEY". Those counts decide what the
 * permissions dialog offers. Once any permission has been denied in more than one recorded round,
 * the dialog stops offering to ask again and opens the app's system settings page instead.
 */
package app.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;
import com.telmevio.verifier1010.telmevio_dot.controller.PermissionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class PermissionUtils {

    /**
     * The values in denied are ignored: each distinct key raises its stored count by exactly one.
     * Keys that already carry the prefix, as loadDenialCounts returns them, are not prefixed
     * twice. commit writes synchronously before returning.
     */
    private static void saveDenialCounts(HashMap<String, Integer> denied, MainActivity activity) {
        SharedPreferences settings = activity.getSharedPreferences("com.telmevio.certifierremote_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = settings.edit();

        for(String str : denied.keySet()) {
            if (!str.startsWith("PERMISSIONCOUNTKEY")) {
                str = "PERMISSIONCOUNTKEY" + str;
            }

            int count = settings.getInt(str, 0);
            e.putInt(str, count + 1);
        }

        e.commit();
    }

    /**
     * True when any stored count exceeds 1, meaning some permission was denied in at least two
     * incrementDenialCounts calls. With no stored counts it is false.
     */
    public static boolean hasRepeatedDenials(MainActivity activity) {
        HashMap<String, Integer> denied = loadDenialCounts(activity);
        boolean repeatDenials = false;

        for (Integer val : denied.values()) {
            if (val.intValue() > 1) {
                repeatDenials = true;
            }
        }

        return repeatDenials;
    }

    public static void showPermissionsDialog(String[] permissionsNeeded, final MainActivity activity) {
        boolean isAgainPossible = !hasRepeatedDenials(activity);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        String perms = "\n";

        // Each denied permission name goes on its own line of the message.
        for (int i = 0; i < permissionsNeeded.length; i++) {
            perms += permissionsNeeded[i] + "\n";
        }

        alertDialogBuilder.setTitle("Permissions Needed");
        alertDialogBuilder.setMessage("Permissions are needed to continue. You have denied the following permissions: " + perms + "\nBluetooth and location permissions are required by android to scan for and talk to bluetooth devices.\n\nAlternatively You may open options to explicitly grant them.");
        DialogInterface.OnClickListener goOptionsClickListener = null;
        String positiveButtonText = null;

        if (isAgainPossible) {
            positiveButtonText = "Ask";
            goOptionsClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionManager.getInstance().requestAppPermissions(activity);
                }
            };
        } else {
            positiveButtonText = "Open Options";
            goOptionsClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtils.openAppSettings(activity);
                }
            };
        }

        alertDialogBuilder.setPositiveButton(positiveButtonText, goOptionsClickListener);

        alertDialogBuilder.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(activity, "You have denied Permissions.",  Toast.LENGTH_LONG).show();
                activity.showMessageBanner("You have denied Permissions. \n Click here for options.");

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    public static void openAppSettings(final MainActivity activity) {
        // Any exception, including failure to start the settings activity, is swallowed, and in
        // that case the app is not exited.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            // The posted runnable runs on the main thread and blocks it for 100 ms. It then
            // finishes the activity and ends the whole process with System.exit(0), so the app
            // closes right after the settings screen is launched.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // wait .1 second before finishing
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    activity.finish();
                    System.exit(0);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Duplicates within one call collapse. For ["A", "A", "B"] the map holds A=2 and B=1, but
     * saveDenialCounts adds one per key, so both stored counts rise by 1.
     */
    public static void incrementDenialCounts(ArrayList<String> denied, MainActivity activity) {
        HashMap<String, Integer> deniedCounts = new HashMap<>();

        for(String str : denied){
            if(deniedCounts.containsKey(str)){
                deniedCounts.put(str, deniedCounts.get(str) + 1);
            }else{
                deniedCounts.put(str, 1);
            }
        }

        saveDenialCounts(deniedCounts, activity);
    }

    /**
     * Only entries whose key has the "PERMISSIONCOUNTKEY" prefix are read, so other settings in
     * the same preferences file are ignored. The returned keys keep that prefix.
     */
    public static HashMap loadDenialCounts(MainActivity activity) {
        HashMap<String, Integer> hashList = new HashMap<>();

        SharedPreferences settings = activity.getSharedPreferences("com.telmevio.certifierremote_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = settings.edit();
        Map<String, ?> allEntries = settings.getAll();

        for(String str : allEntries.keySet()) {
            if (str.startsWith("PERMISSIONCOUNTKEY")) {
                Object resultStr = settings.getInt(str, 1);
                hashList.put(str, (Integer) resultStr);
            }
        }

        return hashList;
    }
}
