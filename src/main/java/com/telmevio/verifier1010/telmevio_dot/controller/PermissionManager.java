/*
 * Reads the permissions declared in the app's manifest through PackageManager and passes them to
 * the activity's runtime permission request. The most recently fetched list is kept in the
 * permissions field of the shared instance.
 */
package com.telmevio.verifier1010.telmevio_dot.controller;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PermissionManager {

    private static PermissionManager instance;
    String[] permissions;

    private PermissionManager() {
    }

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static PermissionManager getInstance() {
        if(instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }


    public abstract class PermissionState {

    }

    /**
     * A failed package lookup or a manifest that requests no permissions yields an empty array, so
     * callers can read length without a null check.
     */
    public static String[] getRequestedPermissions(MainActivity activity) {
        String[] permissions;

        try {
            PackageInfo packageInfo = activity.getApplicationContext().getPackageManager().getPackageInfo(
                    activity.getApplicationContext().getPackageName(), PackageManager.GET_PERMISSIONS);
            permissions = packageInfo.requestedPermissions;
            if(permissions == null) {
                permissions = new String[]{};
            }
        } catch(PackageManager.NameNotFoundException e) {
            permissions = new String[]{};
        }
        return permissions;
    }

    public PermissionState[] createPermissionStates(MainActivity activity) {
        permissions = getRequestedPermissions(activity);
        PermissionState[] states = new PermissionState[permissions.length];

        if(permissions.length > 0) {
            PermissionState state = states[0];
            String permission = permissions[0];
            throw null;
        }
        return states;
    }

    public void requestAppPermissions(MainActivity activity) {
        String[] requiredPermissions = getRequestedPermissions(activity);
        this.permissions = requiredPermissions;
        // The array length doubles as the request code: three declared permissions give request
        // code 3, which comes back in the activity's permission result callback.
        activity.requestPermissions(requiredPermissions, requiredPermissions.length);
    }
}
