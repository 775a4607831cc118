package androidx.fragment.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screen flow rests on the back stack popping by name, and every dialog on a DialogFragment's real Dialog. */
@RunWith(RobolectricTestRunner.class)
public class FragmentStandInTest {

    public static class Screen extends i_2 {
        @Override
        public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText(Y());
            return view;
        }
    }

    public static class Prompt extends DialogFragment {
        @Override
        public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            U1().setTitle(Y());
            return new TextView(inflater.getContext());
        }
    }

    private static j_2 activity() {
        return Robolectric.buildActivity(j_2.class).setup().get();
    }

    private static String shownTag(j_2 activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void backStackPopsOneEntryOrDownToTheBottomByName() {
        j_2 activity = activity();
        q_2 fm = activity.Q();
        fm.m().c(android.R.id.content, new Screen(), "start").i();
        for (String page : new String[] {"1", "2", "3"}) {
            fm.m().o(android.R.id.content, new Screen()).g(page).h();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, fm.n0());
        assertEquals("3", fm.m0(2).a());

        fm.Y0();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fm.n0());
        assertEquals("2", fm.m0(1).a());

        fm.a1(null, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fm.n0());
        assertEquals("start", shownTag(activity));
        assertTrue(fm.f0("start").h0());
    }

    @Test
    public void dialogFragmentShowsItsViewInADialogAndGoesWhenDismissed() {
        j_2 activity = activity();
        Prompt prompt = new Prompt();
        prompt.f2(activity.Q(), "prompt");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = prompt.U1();
        assertTrue(dialog.isShowing());
        assertSame(prompt, activity.Q().f0("prompt"));
        assertSame(dialog.getWindow().getDecorView(), prompt.b0().getRootView());

        prompt.S1();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(activity.Q().f0("prompt"));

        Prompt again = new Prompt();
        again.f2(activity.Q(), "prompt");
        shadowOf(Looper.getMainLooper()).idle();
        again.U1().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.Q().f0("prompt"));
    }
}
