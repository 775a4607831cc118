// Stand-in for Play services' LocationServices (minified j2.e_2).
package j2;

import android.app.Activity;

public class e_2 {

    /** getFusedLocationProviderClient */
    public static b_2 a(Activity activity) {
        return new b_2(activity);
    }
}
