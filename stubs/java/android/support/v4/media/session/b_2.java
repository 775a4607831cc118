// Stand-in for an R8-merged one-line helper (minified android.support.v4.media.session.b_2): a(Object) stands
// where a cast of a removed type was; it only takes the object (the caller throws right after).
package android.support.v4.media.session;

public class b_2 {

    public static void a(Object object) {
    }
}
