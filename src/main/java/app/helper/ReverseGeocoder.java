/*
 * Looks up the street address for the stored coordinates with the platform Geocoder. It writes the
 * first address line, minus a trailing ", USA", into the site field of the current session's
 * report form.
 */
package app.helper;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ReverseGeocoder implements Runnable {
    private double latitude;
    private double longitude;
    private MainActivity activity;

    public ReverseGeocoder(MainActivity activity) {
        this.activity = activity;
    }

    public void setLocation(Location loc) {
        // A null location keeps the previous coordinates, which start at 0.0, 0.0.
        if (loc != null) {
            this.latitude = loc.getLatitude();
            this.longitude = loc.getLongitude();
        }
    }

    @Override
    public void run() {
        Geocoder coder = new Geocoder(this.activity, Locale.getDefault());

        try {
            // getFromLocation blocks until the lookup finishes. An IOException leaves the site
            // unchanged.
            List<Address> addresses = coder.getFromLocation(this.latitude, this.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                String addrText = addresses.get(0).getAddressLine(0);
                if (addrText != null) {
                    if (addrText.endsWith(", USA")) {
                        // Five characters are cut, exactly the length of ", USA".
                        addrText = addrText.substring(0, addrText.length() - 5);
                    }

                    this.activity.session.getReport().getForm().setSite(addrText);
                }
            }
        } catch (IOException exc) {
        }

    }
}
