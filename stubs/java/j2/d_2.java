// Stand-in for Play services' LocationCallback (minified j2.d_2); b = onLocationResult.
package j2;

import com.google.android.gms.location.LocationResult;

public abstract class d_2 {

    /** onLocationResult */
    public void b(LocationResult result) {
    }
}
