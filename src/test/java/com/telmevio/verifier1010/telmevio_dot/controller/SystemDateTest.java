package com.telmevio.verifier1010.telmevio_dot.controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A system date before 2010 shows the date alert, and its button ends the activity. Maven runs this class alone in a
 * JVM whose clock libfaketime sets to 2009 (the surefire execution "system-date" in pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class SystemDateTest {

    @Test
    public void aDateBefore2010ShowsTheDateAlertAndEndsTheActivity() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog alert = null;
        for (Object dialog : ShadowAlertDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog
                    && activity.getString(2131886373).equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                alert = (AlertDialog) dialog;
            }
        }
        assertTrue(alert != null && alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LocalServer.idle();
        assertTrue(activity.isFinishing());
    }
}
