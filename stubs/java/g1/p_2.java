// Stand-in for Room's Room class (androidx.room, minified g1.p_2): a(context, class, name) = databaseBuilder.
package g1;

import android.content.Context;

public class p_2 {
    public static q_2.a_2 a(Context context, Class klass, String name) {
        return new q_2.a_2(context, klass, name);
    }
}
