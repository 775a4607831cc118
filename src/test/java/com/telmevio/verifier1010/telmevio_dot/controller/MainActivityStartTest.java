/*
 * Starts MainActivity under Robolectric against the local CloudServer, with Bluetooth switched on
 * and TesterBench.plugIn called first. It answers the activity's permission request and checks
 * where the start ends. Both tests share start for this setup. The first test prints the visible
 * texts of the activity and its dialog with describe and renders both into target/start.png with
 * draw. The second follows the path taken when the camera permission is refused.
 */
package com.telmevio.verifier1010.telmevio_dot.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dialogs.SiteDialog;

/**
 * The start: MainActivity under Robolectric with the server stand-in up and the app's server settings pointed at it,
 * the tester stand-in a bonded Bluetooth device, the permissions it asks for answered, and its screen printed and drawn to target/start.png.
 * The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityStartTest {

    /**
     * Starts the server with an unpaid account, then turns Bluetooth on and plugs in the tester
     * before the activity is built, so both are in place while it sets up.
     */
    private static MainActivity start(boolean grantAll) throws Exception {
        LocalServer.start(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TesterBench.plugIn("1010 0042");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so with
        // grantAll every permission is granted; otherwise the CAMERA slot becomes -1,
        // PERMISSION_DENIED.
        int[] results = new int[asked.length];
        if (!grantAll) {
            results[Arrays.asList(asked).indexOf("android.permission.CAMERA")] = -1;
        }
        // The answer is delivered by a direct call, then the main looper is idled so whatever the
        // activity posts in response has run before the test looks.
        activity.onRequestPermissionsResult(asked.length, asked, results);
        LocalServer.idle();
        return activity;
    }

    @Test
    public void startsToTheLoginDialog() throws Exception {
        MainActivity activity = start(true);
        // With every permission granted, the start ends with the SiteDialog showing.
        SiteDialog login = (SiteDialog) activity.Q().f0(activity.getString(2131886935));
        assertNotNull(login);
        assertTrue(login.U1().isShowing());
        StringBuilder screen = new StringBuilder();
        describe(activity.getWindow().getDecorView(), screen);
        describe(login.U1().getWindow().getDecorView(), screen);
        System.out.println("MainActivity shows:\n" + screen);
        // The dialog's window is drawn over the activity's window, centered.
        draw(activity.getWindow().getDecorView(), login.U1(), new File("target/start.png"));
    }

    @Test
    public void aDeniedPermissionShowsTheBannerWhoseTapAsksAgain() throws Exception {
        MainActivity activity = start(false);
        // With the camera denied, the banner is visible and no login dialog exists yet.
        View banner = activity.findViewById(2131296408);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNull(activity.Q().f0(activity.getString(2131886935)));
        // The first request is kept so the test can show that accepting the banner's dialog makes
        // a new request that again includes CAMERA.
        Object first = shadowOf(activity).getLastRequestedPermission();
        activity.onClick(banner);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LocalServer.idle();
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains("android.permission.CAMERA"));
    }

    /**
     * Walks the view tree depth-first. An invisible view ends the walk for its whole subtree, and
     * each visible TextView with text adds one line: its class name and text, indented by two
     * spaces.
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void draw(View screen, Dialog dialog, File png) throws Exception {
        // Bitmap.createBitmap rejects a zero width or height, so a screen that was never laid out
        // still gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        View top = dialog.getWindow().getDecorView();
        // Shifts the canvas by half the size difference to center the dialog; a 480x800 screen and
        // a 400x300 dialog give an offset of 40, 250.
        canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
        top.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
