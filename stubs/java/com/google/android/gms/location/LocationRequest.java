// Stand-in for Play services' com.google.android.gms.location.LocationRequest (members under their minified
// letters: s0 setInterval, r0 setFastestInterval, t0 setPriority). j2.b_2 hands it on to LocationManager.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000L;
    private int priority = 102;

    /** setInterval */
    public LocationRequest s0(long millis) {
        interval = millis;
        return this;
    }

    /** setFastestInterval: the platform provider takes one interval, so this one is not handed on. */
    public LocationRequest r0(long millis) {
        return this;
    }

    /** setPriority */
    public LocationRequest t0(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public int getPriority() {
        return priority;
    }
}
